package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vocon specific configuration.
 * Provides the detailed configuration for the external dependencies of the engine.
 */
public class VoconConfig implements JSONCompliant {
       
   /**
    * A config has one of two shapes: language, size and domain, or file paths. toJSON picks the
    * shape by whether language is non-null.
    */
   final String language;
   final int size;
   final String domain;
   
   final String newVadfile;
   final String acmodfile;
   final String clcfile;
   /**
    * True only from the acmodfile-only constructor. createFromJSON reads it back to choose that
    * constructor again.
    */
   final boolean skipClcFile;

   
   public VoconConfig(String acmodfile){
	   ArgumentChecks.checkNotNull("acmodfile", acmodfile);
	   this.newVadfile = null;
	   this.acmodfile = acmodfile;
	   this.clcfile = null;
	   this.language = null;
	   // File-based configs use size 0, while the language constructors default to -1.
	   this.size = 0;
	   this.domain = null;
	   this.skipClcFile = true;
   }
   
   public VoconConfig(String acmodfile, String clcfile) {
	   ArgumentChecks.checkNotNull("acmodfile", acmodfile);
	   ArgumentChecks.checkNotNull("clcfile", clcfile);
	   this.newVadfile = null;
	   this.acmodfile = acmodfile;
	   this.clcfile = clcfile;
	   this.language = null;
	   this.size = 0;
	   this.domain = null;
	   this.skipClcFile = false;
   }
   
   public VoconConfig(VoconLanguage language) {
	   // The defaults are size -1 and domain "unspecified".
	   this(language, -1, "unspecified");
   }
   
   public VoconConfig(Language language) {
	   this(null, language, -1, "unspecified");
   }
   
   public VoconConfig(String vadFile, Language language) {
		this(vadFile, language, -1, "unspecified");
   }

   /**
    * Constructor that takes a VoconLanguage with a model size as well an associated domain name.
    *
	* WARNING: This constructor is deprecated
    * @param language
    * @param modelSize the size of the grammar
    * @param domainName name of the domain to use.
    */
   @Deprecated
   public VoconConfig(VoconLanguage language, int modelSize, String domainName){
       ArgumentChecks.checkNotNull("language", language);
       ArgumentChecks.checkNotNull("domain", domainName);
	   this.newVadfile = null;
	   this.acmodfile = null;
	   this.clcfile = null;
       this.language = language.name;
       this.size = modelSize;
       this.domain = domainName;
	   this.skipClcFile = false;
  }
   
   /**
    * Constructor that takes a Language with a model size as well an associated domain name.
    *
	* WARNING: This constructor is deprecated
    * @param language
    * @param modelSize the size of the grammar
    * @param domainName name of the domain to use.
    */
   @Deprecated
   public VoconConfig(String newVadfile, Language language, int modelSize, String domainName){
       ArgumentChecks.checkNotNull("language", language);
       ArgumentChecks.checkNotNull("domain", domainName);
	   this.newVadfile = newVadfile;
	   this.acmodfile = null;
	   this.clcfile = null;
       // Only the name of the language's VoconLanguage is kept. Because language is non-null,
       // toJSON writes the language shape together with newVadfile.
       this.language = language.getVoconLanguage().name;
       this.size = modelSize;
       this.domain = domainName;
	   this.skipClcFile = false;
  }
   @Deprecated
   public VoconConfig(Language language, int modelSize, String domainName){
	   this(null, language, modelSize, domainName);
}

   /**
    * Constructor is for avoiding VoconLanguage and Language. 
    * @param language is the language string.
    * @param modelSize is the size of the VCL-CLC file.
    * @param domainName is the domain name.
    */
   private VoconConfig(String language, int modelSize, String domainName){
       this.newVadfile = null;
	   this.acmodfile = null;
	   this.clcfile = null;
       this.language = language;
       this.size = modelSize;
       this.domain = domainName;
	   this.skipClcFile = false;
   }

   /**
    * The byte argument only selects this overload, and its value is never read.
    */
   private VoconConfig(String language, int modelSize, String domainName, byte dummy){
       this(language, modelSize, domainName);
   }

   /**
    * Language shape with a VAD file. The byte argument only selects this overload.
    */
   private VoconConfig(String newVadfile, String language, int modelSize, String domainName, byte dummy){
       this.newVadfile = newVadfile;
	   this.acmodfile = null;
	   this.clcfile = null;
       this.language = language;
       this.size = modelSize;
       this.domain = domainName;
	   this.skipClcFile = false;
   }

    /**
     * Fetches the configuration as a JSON object
     */
    @Override
    public JSONObject toJSON() {
    	JSONBuilder json = new JSONBuilder();
	    if (language != null) {
    	json.putValue("language", language);
    	json.putValue("size", Integer.valueOf(size));
    	json.putValue("domain", domain);
    	json.putValue("newVadfile", this.newVadfile);
	    } else {
	    	json.putValue("newVadfile", this.newVadfile);
	    	json.putValue("acmodfile", acmodfile);
	    	json.putValue("clcfile", clcfile);
	    	json.putValue("isSkipClcFile", Boolean.valueOf(skipClcFile));
	    }
    	return json;
    }
    
    /**
     * Creates a {@link VoconConfig} object from a given JSON object
     * @param json, the JSON object to convert to a {@link VoconConfig}
     * @return the corresponding {@link VoconConfig} object
     */
    public static VoconConfig createFromJSON(JSONObject json) throws JSONException {
    	String newVadfile = json.optString("newVadfile", null);
    	String acmodfile = json.optString("acmodfile", null);
    	String clcfile = json.optString("clcfile", null);
    	// A missing flag reads as false.
    	boolean isSkipClcFile = Boolean.valueOf(json.optBoolean("isSkipClcFile", false)).booleanValue();
    	
    	// Choice order is: skip flag gives an acmodfile-only config; a missing acmodfile or
    	// clcfile gives the language shape, whose keys must then exist or getString and getInt
    	// throw JSONException; otherwise both files are used.
    	return isSkipClcFile ? new VoconConfig(acmodfile) :
			   (acmodfile == null || clcfile == null)
			   ? new VoconConfig(newVadfile, json.getString("language"), json.getInt("size"), json.getString("domain"), (byte)0) 
			   : new VoconConfig(acmodfile, clcfile);
	}
}
