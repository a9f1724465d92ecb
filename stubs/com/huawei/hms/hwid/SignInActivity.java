// Stand-in for the account service's sign-in page: what handles the app's own sign-in, both the system
// add-account page for the com.huawei.hwid type (Settings.ACTION_ADD_ACCOUNT_SETTINGS) and the account kit's
// sign-in intent (HuaweiIdAuthService.getSignInIntent). The user enters an account name and signs in:
// HwIdAccounts keeps the account with a new uid and access token, and the page answers RESULT_OK with the
// sign-in result (HuaweiIdAuthManager.parseAuthResultFromIntent reads it). Back answers RESULT_CANCELED.
package com.huawei.hms.hwid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInActivity extends Activity {
    private static final int PADDING = 48;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(PADDING, PADDING, PADDING, PADDING);
        TextView title = new TextView(this);
        title.setText("HUAWEI ID");
        title.setTextSize(22);
        EditText name = new EditText(this);
        name.setHint("Account name");
        name.setContentDescription("Account name");
        name.setSingleLine();
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(view -> {
            String account = name.getText().toString().trim();
            if (account.isEmpty()) {
                name.setError("Enter an account name");
                return;
            }
            setResult(RESULT_OK, HwIdAccounts.toResult(HwIdAccounts.signIn(this, account)));
            finish();
        });
        page.addView(title);
        page.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        page.addView(signIn);
        setContentView(page);
    }
}
