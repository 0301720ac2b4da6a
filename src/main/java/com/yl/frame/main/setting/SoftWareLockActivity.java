/*
 * A password lock screen that either sets a new lock password or checks the stored one before
 * letting the user through. Intent extras pick the mode, the starting step and where success
 * leads. resetData loads the saved password under "lock_password" and picks the first prompt. The
 * PasswordView callback then moves a three-step state machine (verify old, enter new, confirm
 * new), and this machine shares step and lastPassword. On success in verify mode the screen either
 * opens the home screen or returns RESULT_OK. In set mode it saves the password and returns
 * RESULT_OK.
 */
package com.yl.frame.main.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.frame.R;
import com.yl.frame.app.BaseActivity;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.view.PasswordView;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.ThemeUtils;

public class SoftWareLockActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    PasswordView pv;
    /**
     * Holds the stored password while verifying, then the first new entry while confirming. It is
     * set to null between phases, so step 2 compares against the step 1 entry.
     */
    String lastPassword;
    ImageView ivIcon;
    boolean isSetting = true;//是否设置密码，否表示验证密码
    //包含验证密码一共3步
    int step = 0;//0标识验证密码 1标识第一次设置 2标识第二次设置
    //为true时验证通过后启动主页，否则返回结果
    boolean targetHome = true;
    @Override
    public void initView() {
        ivBack= (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        ivIcon=(ImageView)findViewById(R.id.iv_icon);
        // Extra "mode" true (the default) means set-password mode and false means verify. A "step"
        // of 1 lets the caller skip re-verifying the old password.
        isSetting=getIntent().getBooleanExtra("mode",true);
        step=getIntent().getIntExtra("step",0);
        // When targetHome is false, the screen was opened for a result: success only sets
        // RESULT_OK, and leaving with back is allowed.
        targetHome=getIntent().getBooleanExtra("targetHome",true);
        tvMsg=(TextView)findViewById(R.id.tv_msg);
        pv=(PasswordView)findViewById(R.id.pv);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_software_lock;
    }

    @Override
    protected void initData(){
        ThemeUtils.RenderIcon(ivIcon,getResources().getColor(R.color.ylButtonColor));
        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        resetData();
        setListener();
    }
    TextView tvMsg=null;

    private void setListener(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In verify mode headed for home, back does nothing, so the lock cannot be
                // dismissed without the right password; onBackPressed keeps the same rule.
                if(isSetting||targetHome==false) {
                    finish();
                }
            }
        });
        pv.setPasswordInputListener(new PasswordView.PasswordInputListener() {
            @Override
            public void inputSuccess(String password) {
                if(isSetting){
                    // Step 0 of set mode: the entry must equal the stored password before a new
                    // one may be chosen.
                    if(step==0){
                        if(password.equals(lastPassword)){
                            step=1;
                            tvMsg.setText("请输入锁定密码！");
                            pv.clearInput();
                            Toast.makeText(SoftWareLockActivity.this,"验证成功，设置新密码",Toast.LENGTH_SHORT).show();
                            // Cleared so the stored password is no longer held once the
                            // new-password phase starts.
                            lastPassword=null;
                        }else{
                            tvMsg.setText("解锁失败，密码错误，请重新输入！");
                            Toast.makeText(SoftWareLockActivity.this,"验证失败，密码错误，请重新输入！",Toast.LENGTH_SHORT).show();
                            pv.clearInput();
                        }
                    }else if(step==1){
                        // Step 1 only keeps the first entry; nothing is saved until step 2 matches
                        // it.
                        lastPassword=password;
                        step=2;
                        tvMsg.setText("请再次输入锁定密码！");
                        pv.clearInput();
                    }else if(step==2){
                        // Example: entering 1234 and then 1243 returns to step 1, and both entries
                        // must be typed again.
                        if(lastPassword.equals(password)){
                            Toast.makeText(SoftWareLockActivity.this,"新密码设置成功",Toast.LENGTH_SHORT).show();
                            // Saved under the same key that resetData reads for both modes.
                            SPUtils.saveString(SoftWareLockActivity.this,"lock_password",password);

                            SoftWareLockActivity.this.setResult(Activity.RESULT_OK);
                            finish();
                        }else{
                            step=1;
                            tvMsg.setText("请输入锁定密码！");
                            pv.clearInput();
                            Toast.makeText(SoftWareLockActivity.this,"两次密码输入不一致，请重新设置新密码",Toast.LENGTH_SHORT).show();
                            lastPassword=null;
                        }
                    }
                }else{
                    // Verify mode compares against the password loaded in resetData.
                    if(password.equals(lastPassword)){
                        Toast.makeText(SoftWareLockActivity.this,"验证成功",Toast.LENGTH_SHORT).show();
                        if(targetHome) {
                            // When "desktop_as_home" is set, the user goes to the app's launcher
                            // action instead of Activity_Main, started with the new-task and
                            // clear-top flags.
                            boolean desktop_as_home = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("desktop_as_home", false);
                            if (desktop_as_home) {
                                Intent intent = new Intent();
                                intent.setAction(AppUtil.getPackageName(SoftWareLockActivity.this) + ".desktop.launcher");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(new Intent(SoftWareLockActivity.this, Activity_Main.class));
                            }
                        }else {
                            // For a caller-driven check, success is only reported, and the caller
                            // decides what follows.
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }else{
                        tvMsg.setText("密码错误，请重新输入！");
                        Toast.makeText(SoftWareLockActivity.this,"验证失败，密码错误，请重新输入！",Toast.LENGTH_SHORT).show();
                        pv.clearInput();
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        if(isSetting||targetHome==false) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so it has no effect on this screen.
        if(keyCode==KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetData(){
        // The empty default means no password has been set yet.
        lastPassword= SPUtils.getString(this,"lock_password","");
        if(isSetting) {
            tvTitle.setText("软件锁");
            // With no stored password there is nothing to verify, so setting starts at step 1.
            if (TextUtils.isEmpty(lastPassword)) {
                tvMsg.setText("请设置锁定密码！");
                step=1;
            } else {
                // A stored password with a step extra of 1 skips checking the old one; any other
                // step value forces step 0.
                if(step==1){
                    step=1;
                    tvMsg.setText("请输入锁定密码！");
                }else{
                    tvMsg.setText("请先验证原密码！");
                    step=0;
                }
            }
        }else{
            //如果不是设置，而是验证，没密码时直接跳过
            if(targetHome){
                // The back arrow is hidden because back is ignored in this case (see setListener).
                ivBack.setVisibility(View.INVISIBLE);
            }
            tvTitle.setText("软件锁");
            // With no password set, verification passes at once, with the same home-or-result
            // outcome as a correct entry in the listener.
            if(TextUtils.isEmpty(lastPassword)){
                if(targetHome) {
                    boolean desktop_as_home=getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("desktop_as_home", false);
                    if (desktop_as_home) {
                        Intent intent = new Intent();
                        intent.setAction(AppUtil.getPackageName(this) + ".desktop.launcher");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(this, Activity_Main.class));
                    }
                }else{
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }else{
                tvMsg.setText("请输入密码解锁！");
                step=0;
            }
        }
    }
}
