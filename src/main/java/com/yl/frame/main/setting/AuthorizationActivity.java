package com.yl.frame.main.setting;

/**
 * The router's name (code 26) for the permission page Activity_Authorization.
 */
public class AuthorizationActivity extends Activity_Authorization {
}
