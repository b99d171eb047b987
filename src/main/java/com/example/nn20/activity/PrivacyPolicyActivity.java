/*
 * Shows a static privacy statement: onCreate sets the layout, binds the back and content views,
 * attaches the back listener and fills the content view with one fixed block of text.
 */
package com.example.nn20.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;

import com.guangshen.beambox.R;

import base.BaseActivity;

/**
 * 隐私声明页面
 * 
 * 功能描述：
 * - 显示隐私保护声明
 * - 提供返回按钮
 */
public class PrivacyPolicyActivity extends BaseActivity {
    
    public ImageView backButton;
    public TextView contentText;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_privacy_policy);

        backButton = findViewById(R.id.ivBack);
        TextView titleText = findViewById(R.id.tvTitle);
        contentText = findViewById(R.id.tvContent);

        backButton.setOnClickListener(new c_2(this, 20));

        // A Java text block strips the shared leading indentation, so each line of the statement
        // starts flush left and keeps its blank separator lines.
        contentText.setText("""
                星云乐园隐私保护声明
                
                更新日期：2025年10月20日
                生效日期：2025年10月20日
                
                星云乐园（以下简称"我们"）非常重视用户的隐私保护。本隐私保护声明解释了我们如何收集、使用、存储和保护您的个人信息。
                
                一、我们收集的信息
                1. 账号信息：手机号、用户名、密码等；
                2. 设备信息：设备型号、操作系统版本、设备标识符等；
                3. 使用信息：应用使用记录、操作日志等；
                4. 蓝牙信息：蓝牙设备连接记录。
                
                二、信息的使用
                我们收集的信息将用于：
                1. 提供和改进服务；
                2. 用户身份验证；
                3. 与您沟通；
                4. 保障服务安全。
                
                三、信息的存储
                您的个人信息将存储在安全的服务器上，我们采用行业标准的安全措施保护您的数据。
                
                四、信息的共享
                我们不会向第三方出售或出租您的个人信息。仅在以下情况下可能共享：
                1. 获得您的明确同意；
                2. 法律法规要求；
                3. 保护我们或他人的合法权益。
                
                五、您的权利
                您有权：
                1. 访问和更新您的个人信息；
                2. 删除您的账号；
                3. 撤回授权同意。
                
                六、未成年人保护
                我们不会故意收集未成年人的个人信息。
                
                七、联系我们
                如有任何疑问，请通过应用内客服联系我们。
                
                星云乐园团队""");
    }

}
