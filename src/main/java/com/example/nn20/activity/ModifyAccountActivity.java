/*
 * A screen that only supplies its layout resource to BaseActivity and adds no views, data or click
 * handling of its own.
 */
package com.example.nn20.activity;

import com.guangshen.beambox.R;

import base.BaseActivity;

/*
 * 修改账号页面（SimpleClickListener reads its DEFAULT_INT; no screen of the app opens it）
 */
public final class ModifyAccountActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_modify_account;
    }
}
