/*
 * A custom FrameLayout that inflates a twelve-key dial pad and reports each key press as a
 * character. The static KEY_CHARACTERS table maps each key view id to its digit, '*' or '#'. init
 * inflates the layout into this view, and setupKeypad wires every mapped key to onClick, which
 * looks up the character and passes it to the registered DialPadKeyClickListener.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.callassistant.R;

import java.util.HashMap;

/**
 * 模拟拨号盘
 */
public class DialPadLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Null until set; while it is null, key presses are ignored.
     */
    public DialPadKeyClickListener keyClickListener;

    /**
     * Shared by all instances and filled once when the class loads; it is both the list of keys to
     * wire up and the lookup table for clicks.
     */
    public static final HashMap<Integer, Character > KEY_CHARACTERS = new HashMap<>();
    static {
        KEY_CHARACTERS.put(R.id.one, '1');
        KEY_CHARACTERS.put(R.id.two, '2');
        KEY_CHARACTERS.put(R.id.three, '3');
        KEY_CHARACTERS.put(R.id.four, '4');
        KEY_CHARACTERS.put(R.id.five, '5');
        KEY_CHARACTERS.put(R.id.six, '6');
        KEY_CHARACTERS.put(R.id.seven, '7');
        KEY_CHARACTERS.put(R.id.eight, '8');
        KEY_CHARACTERS.put(R.id.nine, '9');
        KEY_CHARACTERS.put(R.id.zero, '0');
        KEY_CHARACTERS.put(R.id.pound, '#');
        KEY_CHARACTERS.put(R.id.star, '*');
    }

    public DialPadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void setupKeypad(View root) {
        // Every id in the table must exist under root; a missing one leaves keyView null and the
        // next call fails.
        for (int buttonId : KEY_CHARACTERS.keySet()) {
            View keyView = root.findViewById(buttonId);
            keyView.setClickable(true);
            keyView.setOnClickListener(this);
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflated with this as the parent and attached to it, so the keys become children of this
        // layout and setupKeypad can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_dialpad, this);
        setupKeypad(this);
    }

    /**
     * DialPadKeyCLick 接口
     */
    public interface DialPadKeyClickListener {
        /**
         * DialPadKeyClick 。callback返回当前按键值
         */
        void onKeyClickListener(Character keyCharacter);
    }

    public DialPadKeyClickListener getDialPadKeyClickListener() {
        return keyClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only views whose id is in the table produce a character; for example, a tap on
        // R.id.pound sends '#'.
        if (KEY_CHARACTERS.containsKey(view.getId())) {
            Character character = KEY_CHARACTERS.get(view.getId());
            if (keyClickListener != null) {
                this.keyClickListener.onKeyClickListener(character);
            }
        }

    }

    public void setDialPadKeyClickListener(DialPadKeyClickListener listener) {
        this.keyClickListener = listener;
    }
}
