/*
 * Lets a signed-in user replace their password using three fields: current, new and confirm. A tap
 * on submit runs checkBlankFields, then validation, then the old-versus-new and new-versus-confirm
 * comparisons, then an optional lookup in AppData.listval, and only then sends the change request
 * through Retrofit. The request is built from AppData.userName and the current and new field
 * texts, and it runs asynchronously. Problems are flagged with red borders, inline labels, field
 * errors and snackbars, and the text watchers clear those marks as the user types. A SUCCESS reply
 * opens LoginActivity and finishes this screen.
 */
package com.syradex.vclaim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syradex.vclaim.API_Interfaces.ForgetAndChangePWD_API;
import com.syradex.vclaim.Others.AppData;
import com.syradex.vclaim.Others.RetrofitClient;
import com.syradex.vclaim.R;
import com.syradex.vclaim.SetGetModelClasses.SetGetChangePasswordRequest;
import com.syradex.vclaim.SetGetModelClasses.SetGetPwdChange;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields are reassigned on each submit that reaches the network step, so callObj always
     * holds the most recently enqueued call.
     */
    ForgetAndChangePWD_API forgetAndChangePWD_api;
    Call<SetGetPwdChange> callObj;
    EditText et_prev_pwd,et_confirm_new_pwd,et_new_pwd;
    TextView tv_prev_pwdIsBlank,tv_new_pwdIsBlank,tv_confirm_new_pwdIsBlank;
    Button bt_pwd_submit;
    /**
     * These start false by Java default, so the first tap on a field's eye icon reveals its text;
     * each flag tracks one field on its own.
     */
    boolean isPwdShown, isNewPwdShown, isConfirmPwdShown;
    FrameLayout fl_parent_change_pwd;
    int i;
    /**
     * Filled from the "LIST" intent extra in onCreate; within this class it is only read for
     * logging, while the history check uses AppData.listval.
     */
    public List<String>getList;
    public String Value;

    private Pattern pattern;
    private Matcher matcher;

    /**
     * Called when the activity is first created.
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView must run before initViewResources, because findViewById searches the
        // layout inflated here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        // onClick later passes this context to RetrofitClient.getObject when building the client.
        AppData.currentContext = this;
        i=0;
        Intent intent = getIntent();

        // This is an unchecked cast; when the extra is absent, getList is null, which is why the
        // log line guards it.
        getList = (List<String>) intent.getSerializableExtra("LIST");
        Log.e("getlist", "gtlist\n"+(getList != null ? getList.size() : 0));

        // Views must be bound first, because showPassword and textWatcher attach listeners to
        // these fields and would hit null references otherwise.
        initViewResources();
        showPassword();
        textWatcher();

    }

    // This function is used for initializing view's of the xml file
    private void initViewResources() {

        fl_parent_change_pwd = findViewById(R.id.fl_parent_change_pwd);
        et_prev_pwd = findViewById(R.id.et_prev_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_new_pwd = findViewById(R.id.et_confirm_new_pwd);
        bt_pwd_submit = findViewById(R.id.bt_pwd_submit);
        tv_prev_pwdIsBlank = findViewById(R.id.tv_prev_pwdIsBlank);
        tv_new_pwdIsBlank = findViewById(R.id.tv_new_pwdIsBlank);
        tv_confirm_new_pwdIsBlank = findViewById(R.id.tv_confirm_new_pwdIsBlank);
        bt_pwd_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == bt_pwd_submit) {
            // The steps short-circuit: validation runs only when all three fields are filled and
            // the new password has at least 12 characters.
            if (checkBlankFields()) {
                if(validation()) {
                    // The old-versus-new rule ignores case, so "Secret" and "SECRET" count as the
                    // same password there. The confirm text must match the new password exactly.
                    if (!et_prev_pwd.getText().toString().equalsIgnoreCase(et_new_pwd.getText().toString())
                            && et_new_pwd.getText().toString().equals(et_confirm_new_pwd.getText().toString()) ) {
                        // When AppData.listval is null, the history lookup is skipped and the same
                        // request is sent directly by the else branch below.
                        if(AppData.listval!=null) {

                            // List.contains uses equals, so this history check is case-sensitive,
                            // unlike the old-versus-new rule above. The confirm text looked up
                            // equals the new password.
                            if (AppData.listval.contains(et_confirm_new_pwd.getText().toString())) {

                                Log.e("getlist", "gtlist\n" + (getList != null ? getList.size() : 0));
                                et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                                et_confirm_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                                showSnackBar("Previous 8 password not allowed");

                            } else {

                                // The request carries the current and new texts, not the confirm
                                // text; the condition above has already made new and confirm
                                // identical.
                                String prevPwd = et_prev_pwd.getText().toString();
                                String newPwd = et_new_pwd.getText().toString();
                                try {
                                    // The try covers only building and enqueuing the call. An
                                    // exception thrown here is logged and the user sees no
                                    // message; the callbacks run later, outside this try.
                                    SetGetChangePasswordRequest passwordRequest = new SetGetChangePasswordRequest(AppData.userName, prevPwd, newPwd);
                                    Retrofit retrofit = RetrofitClient.getObject(AppData.currentContext);
                                    forgetAndChangePWD_api = retrofit.create(ForgetAndChangePWD_API.class);
                                    callObj = forgetAndChangePWD_api.changePassword(passwordRequest);
                                    // Retrofit on Android delivers these callbacks on the main
                                    // thread, which the Toast, Snackbar and startActivity calls
                                    // below rely on.
                                    callObj.enqueue(new Callback<SetGetPwdChange>() {

                                        @Override
                                        public void onResponse(Call<SetGetPwdChange> call, Response<SetGetPwdChange> response) {

                                            Log.e("responsecode", String.valueOf(response.code()));
                                            // Only an HTTP 200 reply has its body inspected; any
                                            // other code, such as 400 or 500, shows the generic
                                            // failure message.
                                            if (response.code() == 200) {
                                                // The response message is compared ignoring case. A
                                                // value other than SUCCESS or ERROR leaves the
                                                // screen as it is, with no message.
                                                if (response.body().getResponseMsg().equalsIgnoreCase("SUCCESS")) {
                                                    Toast.makeText(ChangePassword.this, getString(R.string.changePwdSucess), Toast.LENGTH_LONG).show();
                                                    // finish() removes this screen, so pressing back
                                                    // from the login screen does not return here.
                                                    Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else if (response.body().getResponseMsg().equalsIgnoreCase("ERROR")) {
                                                    // The server's fault text is shown as the snackbar
                                                    // message unchanged.
                                                    String error = response.body().getFaultMessage();
                                                    showSnackBar(error);
                                                }
                                            } else {
                                                showSnackBar(getString(R.string.changePwdFailure));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SetGetPwdChange> call, Throwable t) {
                                            // Reached when the call could not complete or its
                                            // reply could not be converted; it shows the same text
                                            // as a non-200 code.
                                            showSnackBar(getString(R.string.changePwdFailure));

                                        }
                                    });
                                } catch (Exception e) {

                                    Log.e("ChangePassword", "getRetrofitResponseForChangePwd(): " + e.toString());
                                }
                            }
                        }else {
                            // This branch builds the same request and handles the response the
                            // same way as the history branch above, so a change to one path must
                            // also be made in the other.
                            String prevPwd = et_prev_pwd.getText().toString();
                            String newPwd = et_new_pwd.getText().toString();
                            try {
                                SetGetChangePasswordRequest passwordRequest = new SetGetChangePasswordRequest(AppData.userName, prevPwd, newPwd);
                                Retrofit retrofit = RetrofitClient.getObject(AppData.currentContext);
                                forgetAndChangePWD_api = retrofit.create(ForgetAndChangePWD_API.class);
                                callObj = forgetAndChangePWD_api.changePassword(passwordRequest);
                                callObj.enqueue(new Callback<SetGetPwdChange>() {

                                    @Override
                                    public void onResponse(Call<SetGetPwdChange> call, Response<SetGetPwdChange> response) {

                                        Log.e("responsecode", String.valueOf(response.code()));
                                        if (response.code() == 200) {
                                            if (response.body().getResponseMsg().equalsIgnoreCase("SUCCESS")) {
                                                Toast.makeText(ChangePassword.this, getString(R.string.changePwdSucess), Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else if (response.body().getResponseMsg().equalsIgnoreCase("ERROR")) {
                                                String error = response.body().getFaultMessage();
                                                showSnackBar(error);
                                            }
                                        } else {
                                            showSnackBar(getString(R.string.changePwdFailure));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<SetGetPwdChange> call, Throwable t) {
                                        showSnackBar(getString(R.string.changePwdFailure));

                                    }
                                });
                            } catch (Exception e) {

                                Log.e("ChangePassword", "getRetrofitResponseForChangePwd(): " + e.toString());
                            }
                        }
                    }

                    else
                    {
                        // The two checks run independently, mirroring the combined condition
                        // above. If both fail, two snackbars are made, and since a new Snackbar
                        // replaces the one showing, the user sees the confirm-mismatch message
                        // while all three borders turn red.
                        if(et_prev_pwd.getText().toString().equalsIgnoreCase(et_new_pwd.getText().toString()))
                        {
                            et_prev_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                            showSnackBar(getString(R.string.oldNewPwdMatch));
                        }
                        if(!(et_new_pwd.getText().toString().equals(et_confirm_new_pwd.getText().toString()))) {
                            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                            et_confirm_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
                            showSnackBar(getString(R.string.newConfirmMatch));
                        }
                    }
                }
            }
        }
    }

    // This function is used for showing snackbar message
    public void showSnackBar(String message) {
        // Every message on this screen goes through here, anchored to the root frame layout and
        // shown for the long duration.
        Snackbar.make(fl_parent_change_pwd, message, Snackbar.LENGTH_LONG).show();
    }

    private void showPassword() {
        et_prev_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the end icon. The layout must give each field a right drawable, or the
                // bounds lookup below fails.
                final int DRAWABLE_RIGHT = 2;

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press counts as an icon tap when its raw X is at or past the field's right
                    // edge minus the icon width; for example, with a right edge of 1000 and an
                    // icon 60 wide, presses at 940 or beyond toggle visibility.
                    if (motionEvent.getRawX() >= et_prev_pwd.getRight() - et_prev_pwd.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        if (isPwdShown) {
                            isPwdShown = false;
                            // PasswordTransformationMethod masks the characters, while a null
                            // method shows plain text; the icon is swapped to match the new state.
                            et_prev_pwd.setTransformationMethod(new PasswordTransformationMethod());
                            et_prev_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_showpassword, 0);
                        }
                        else {
                            isPwdShown = true;
                            et_prev_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawble_hide_pwd, 0);
                            et_prev_pwd.setTransformationMethod(null);
                        }

                        // Returning true consumes the press so it does not move the cursor; false
                        // lets the EditText handle touches outside the icon as usual.
                        return true;
                    }
                }
                return false;
            }
        });

        // Same icon toggle as the current-password field, driven by its own isNewPwdShown flag.
        et_new_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final int DRAWABLE_RIGHT = 2;

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getRawX() >= et_new_pwd.getRight() - et_new_pwd.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        if (isNewPwdShown) {
                            isNewPwdShown = false;
                            et_new_pwd.setTransformationMethod(new PasswordTransformationMethod());
                            et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_showpassword, 0);
                        }
                        else {
                            isNewPwdShown = true;
                            et_new_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawble_hide_pwd, 0);
                            et_new_pwd.setTransformationMethod(null);
                        }

                        return true;
                    }
                }
                return false;
            }
        });

        // Same icon toggle again for the confirm field, using isConfirmPwdShown.
        et_confirm_new_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final int DRAWABLE_RIGHT = 2;

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getRawX() >= et_confirm_new_pwd.getRight() - et_confirm_new_pwd.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        if (isConfirmPwdShown) {
                            isConfirmPwdShown = false;
                            et_confirm_new_pwd.setTransformationMethod(new PasswordTransformationMethod());
                            et_confirm_new_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_showpassword, 0);
                        }
                        else {
                            isConfirmPwdShown = true;
                            et_confirm_new_pwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawble_hide_pwd, 0);
                            et_confirm_new_pwd.setTransformationMethod(null);
                        }

                        return true;
                    }
                }
                return false;
            }
        });
    }

    //checking for blank fields
    private boolean checkBlankFields() {

        // Only when all three fields are empty does one snackbar flag them together. Otherwise the
        // first empty field in the order current, new, confirm gets its label and border, so each
        // tap flags just one field.
        if ((et_prev_pwd.getText().toString().length() == 0) && (et_new_pwd.getText().toString().length() == 0) && (et_confirm_new_pwd.getText().toString().length() == 0)) {
            et_prev_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            et_confirm_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            showSnackBar(getString(R.string.fieldIsBlank));
            return false;
        }
        else if(et_prev_pwd.getText().toString().length() == 0) {
            tv_prev_pwdIsBlank.setVisibility(View.VISIBLE);
            et_prev_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            return false;
        }
        else if(et_new_pwd.getText().toString().length() == 0) {
            tv_new_pwdIsBlank.setVisibility(View.VISIBLE);
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            return false;
        }
        else if(et_confirm_new_pwd.getText().toString().length() == 0) {
            tv_confirm_new_pwdIsBlank.setVisibility(View.VISIBLE);
            et_confirm_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            return false;
        }
        else if(et_new_pwd.getText().toString().length()<12)
        {
            tv_new_pwdIsBlank.setVisibility(View.VISIBLE);
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            showSnackBar("Password must be atleast 12 digits") ;
            return false;
        }


        return true;
    }

    //set texwatcher on edittexts
    private void textWatcher(){
        et_prev_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Marks are cleared only while the field has text. Deleting back to empty does not
                // bring the label back; it returns only on the next submit. Resetting the
                // background also undoes red borders set by onClick for this field alone.
                if(et_prev_pwd.getText().length()>0) {
                    tv_prev_pwdIsBlank.setVisibility(View.GONE);
                    et_prev_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_et_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the new field clears its own red border, but a red border on the
                // confirm field stays until that field is edited.
                if(et_new_pwd.getText().length()>0) {
                    tv_new_pwdIsBlank.setVisibility(View.GONE);
                    et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_et_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_confirm_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The confirm field follows the same rule and restores the normal
                // drawable_et_login background once it holds text.
                if(et_confirm_new_pwd.getText().length()>0) {
                    tv_confirm_new_pwdIsBlank.setVisibility(View.GONE);
                    et_confirm_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_et_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean validation()
    {
        // The negated class with CASE_INSENSITIVE matches any character other than an ASCII
        // letter, a digit or a space. So "#" or "_" counts as special, a space does not, and a
        // letter outside a to z, such as "é", also counts.
        Pattern specialcharacter=Pattern.compile("[^a-z0-9 ]",Pattern.CASE_INSENSITIVE);
        // These three patterns test ASCII ranges only, so an accented capital does not satisfy the
        // uppercase rule.
        Pattern uppercase=Pattern.compile("[A-Z]");

        Pattern lowercase=Pattern.compile("[a-z]");
        Pattern digit=Pattern.compile("[0-9]");

        // Only the new-password field is tested. The confirm field is tied to it later by the
        // exact match.
        String newpwd=et_new_pwd.getText().toString();

        // The checks run in a fixed order: special, uppercase, lowercase, digit. The first failure
        // returns, so each tap reports one missing class; "abcdefghijk1" stops here first.
        if (!specialcharacter.matcher(newpwd).find()) {
            // no match
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            // setError shows the message as an error icon and popup on the field, and requestFocus
            // moves focus there so the popup is visible.
            et_new_pwd.setError("Password need at last one Special character !! ");
            et_new_pwd.requestFocus();
            return false;
        }

        if(!uppercase.matcher(newpwd).find())
        {
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            et_new_pwd.setError("Password need at last one Uppercase character !! ");
            et_new_pwd.requestFocus();
            return false;
        }

        if(!lowercase.matcher(newpwd).find()){

            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            et_new_pwd.setError("Password need at last one Lowercase character !! ");
            et_new_pwd.requestFocus();
            return false;

        }


        // Tracing "Abcdefgh12#x": "#" satisfies special, "A" uppercase, "b" lowercase and "1" the
        // digit, so it reaches the true return below.
        if(!digit.matcher(newpwd).find())
        {
            et_new_pwd.setBackground(getResources().getDrawable(R.drawable.drawable_red_border));
            et_new_pwd.setError("Password need at last one Digit !! ");
            et_new_pwd.requestFocus();
            return false;
        }

        return true;

    }
}
