/*
 * Static logging facade over android.util.Log. It writes every entry under one fixed tag, adds a
 * tag derived from the caller to the start of each message, and can remove registered substrings
 * from messages. The enabled flag gates d, i, v, w and e. hideStringsEnabled turns on removal of
 * strings added through addHideStr. The methods that switch these flags or add strings always log
 * through Log.i, even while logging is disabled.
 */
package com.ixnotec.common;

import android.util.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class Logger {
   private static final String TAG = "PhraseSpotter";
  /**
   * Starts true, so entries are written until disableLogger is called.
   */
  private static boolean enabled = true;
 private static boolean hideStringsEnabled = false;
   private static Set<String> hideStrings = new HashSet();

  /**
   * Class.getSimpleName is empty for anonymous classes. In that case the full name is used, cut
   * after its last '.' (character 46), so "a.b.Outer$1" gives "Outer$1".
   */
  private static String getSimpleTag(Class<?> clazz) {
        String simpleName = clazz.getSimpleName();
      String fullName;
       int dot;
         if (simpleName != null && simpleName.length() <= 0) {
           fullName = clazz.getName();
           if (fullName != null) {
              simpleName = fullName;
              dot = fullName.lastIndexOf(46);
              if (dot >= 0 && dot + 1 < fullName.length()) {
                 simpleName = fullName.substring(dot + 1);
                 }
           } else {
                 simpleName = null;
                  }
             }

         return simpleName;
     }

  /**
   * Substrings are removed before the prefix is added, so a hidden string never cuts into the
   * caller tag. A String caller is used as the tag itself, a Class gives its simple name, and any
   * other object gives its runtime class's name. Example: caller "Foo" and message "start" give
   * "Foo: start". A null caller or an empty tag leaves the message without a prefix. A null
   * message throws only when removal is on and at least one string is registered.
   */
  private static String buildLogMessage(Object caller, String message) {
          if (hideStringsEnabled) {
              for (String hideSting : hideStrings) {
                 message = message.replace(hideSting, "");
               }
         }

          if (caller != null) {
                String tag;
             if (caller instanceof String) {
                    tag = (String)caller;
               } else if (caller instanceof Class) {
                    tag = getSimpleTag((Class)caller);
               } else {
                  tag = getSimpleTag(caller.getClass());
              }

              if (tag != null && tag.length() != 0) {
                    message = tag + ": " + message;
                   }
           }

        return message;
       }

   /**
    * Strings are only ever added, and the set drops duplicates. They are removed from messages
    * only after enableHideStr has been called.
    */
   public static void addHideStr(Collection<String> strings) {
          Log.i("PhraseSpotter", buildLogMessage(Logger.class, "setHideStrList"));
        hideStrings.addAll(strings);
      }

   public static void d(Object caller, String message) {
         if (enabled) {
               Log.d("PhraseSpotter", buildLogMessage(caller, message));
           }

      }

   public static void disableHideStr() {
          Log.i("PhraseSpotter", buildLogMessage(Logger.class, "disableHideStr"));
        hideStringsEnabled = false;
     }

   public static void disableLogger() {
          Log.i("PhraseSpotter", buildLogMessage(Logger.class, "disableLogger"));
       enabled = false;
   }

   public static void e(Object caller, String message) {
          if (enabled) {
               Log.e("PhraseSpotter", buildLogMessage(caller, message));
           }

     }

  public static void e(Object caller, String message, Throwable throwable) {
           if (enabled) {
              Log.e("PhraseSpotter", buildLogMessage(caller, message), throwable);
          }

   }

   public static void enableHideStr() {
           Log.i("PhraseSpotter", buildLogMessage(Logger.class, "enableHideStr"));
         hideStringsEnabled = true;
      }

   public static void enableLogger() {
         Log.i("PhraseSpotter", buildLogMessage(Logger.class, "enableLogger"));
       enabled = true;
   }

   public static void i(Object caller, String message) {
          if (enabled) {
               Log.i("PhraseSpotter", buildLogMessage(caller, message));
          }

   }

   public static void v(Object caller, String message) {
          if (enabled) {
               Log.v("PhraseSpotter", buildLogMessage(caller, message));
           }

      }

  public static void w(Object caller, String message) {
           if (enabled) {
               Log.w("PhraseSpotter", buildLogMessage(caller, message));
           }

      }
  }
