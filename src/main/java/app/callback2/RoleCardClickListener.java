/*
 * Click handler for RoleCardActivity, where the constructor value picks one of three actions.
 * Value 1 opens a popup with the origin text, and 0 opens CharacterRelationshipActivity with the
 * tag list. Any other value opens the interaction protocol popup with highlighted keywords.
 */
package app.callback2;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.example.nn20.activity.CharacterRelationshipActivity;
import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.custom.CustomRolecard;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.lxj.xpopup.XPopup;

import java.util.Arrays;
import java.util.List;

public final class RoleCardClickListener implements View.OnClickListener {
    public final RoleCardActivity activity;

    /**
     * Fixed at construction; values other than 0 and 1 fall to the default branch.
     */
    public final int which;

    public RoleCardClickListener(RoleCardActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v){
        switch (which){
            case 1: {
                // 点击来历区域
                KLog.a("点击来历区域");
                // Each popup closes on back or on an outside touch and is destroyed when
                // dismissed, so every click builds a new CustomRolecard.
                XPopup.Builder builder = new XPopup.Builder(activity)
                        .dismissOnBackPressed(Boolean.valueOf(true))
                        .dismissOnTouchOutside(Boolean.valueOf(true))
                        .isDestroyOnDismiss(true);
                String content = activity.originContent;
                CustomRolecard customRolecard = new CustomRolecard(activity);
                customRolecard.title = "元宇宙原生体";
                customRolecard.htmlContent = content;
                builder.asCustom(customRolecard).show();
                return;
            }
            // This branch sits before case 0, but Java matches case labels by value. So which == 0
            // still reaches case 0, and only unlisted values run this branch.
            default: {
                // 点击读取交互协议按钮
                KLog.a("点击读取交互协议按钮");
                // 传递关键词和颜色
                List<String> keywords = Arrays.asList("NOX", "语音", "玩游戏", "触发", "Nox");
                // Both casings, NOX and Nox, are passed as keywords. #00FBFF has no alpha part, so
                // parseColor returns it fully opaque.
                int highlightColor = Color.parseColor("#00FBFF");
                XPopup.Builder builder = new XPopup.Builder(activity)
                        .dismissOnBackPressed(Boolean.valueOf(true))
                        .dismissOnTouchOutside(Boolean.valueOf(true))
                        .isDestroyOnDismiss(true);
                String content = activity.protocolContent;
                CustomRolecard customRolecard = new CustomRolecard(activity);
                customRolecard.title = "NOX 的交互协议";
                customRolecard.htmlContent = content;
                customRolecard.keywords = keywords;
                customRolecard.highlightColor = highlightColor;
                builder.asCustom(customRolecard).show();
                return;
            }
            case 0: {
                // 跳转到角色关系页面
                List connections = activity.tagList;
                Intent intent = new Intent(activity, CharacterRelationshipActivity.class);
                // The JSON extra is added only for a non-null, non-empty tag list. With no tags,
                // the relationship screen gets no relationships_json key.
                if (connections != null && !connections.isEmpty()) {
                    String json = GsonUtils.toJson3(connections);
                    intent.putExtra("relationships_json", json);
                }
                activity.startActivity(intent);
                return;
            }
        }
    }
}
