/*
 * Shows a centered XPopup card with a story's title, image and text, plus a flip button and a
 * close button. The text is the server story when that is non-null and non-empty. Otherwise the
 * card title selects one of four built-in texts, and any other title gets a generic line. The flip
 * listener shares a one-element boolean array created in onCreate, so its flipped state lasts
 * across clicks.
 */
package app.callback2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.model.StoryCard;
import com.example.nn20.network.model.GameStoryResponse;
import com.example.nn20.utils.GlideUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

public final class StoryPopupView extends CenterPopupView {
    public final StoryCard card;
    public final GameStoryResponse.DataDTO.StorysDTO story;


    public StoryPopupView(GalleryActivity activity, GalleryActivity context, StoryCard card, GameStoryResponse.DataDTO.StorysDTO story) {
        super(context);
        this.card = card;
        this.story = story;
    }

    /**
     * XPopup inflates this layout, so every id looked up in onCreate has to exist in it.
     */
    @Override
    public final int getImplLayoutId() {
        return R.layout.popup_story_detail;
    }

    @Override
    public final int getPopupHeight() {
        return 0;
    }

    @Override
    public final int getPopupWidth() {
        return 0;
    }
    @Override
    public final void onCreate() {
        super.onCreate();
        TextView tvPopupTitle = findViewById(R.id.tv_popup_title);
        ImageView ivStoryImage = findViewById(R.id.iv_story_image);
        ScrollView scrollStoryText = findViewById(R.id.scroll_story_text);
        TextView tvStoryText = findViewById(R.id.tv_story_text);
        View btnFlip = findViewById(R.id.btn_flip); // 查看详情
        View ivClose = findViewById(R.id.iv_close); // 关闭按钮
        View layoutCardContent = findViewById(R.id.layout_card_content); // 内容区域用于翻转
        // A final array is used instead of a plain boolean so the click listener can change the
        // flag, because captured locals must be effectively final.
        final boolean[] flipped = {false};

        tvPopupTitle.setText(card.getTitle());
        GlideUtils.loadImage(getContext(), card.getImageUrl(), ivStoryImage, 22);
        String storyContent;
        // Null or empty server content falls through to the built-in texts below.
        if (this.story != null && this.story.getStoryContent() != null && !this.story.getStoryContent().isEmpty() ) {
            storyContent = this.story.getStoryContent();
        } else {
            // 没有服务端故事内容时，按标题使用内置文字
            int storyIndex = -1;
            String title = card.getTitle();
            // A switch on a String calls hashCode on it, so a null title throws here.
            switch (title) {
            case "夕阳": {
                    storyIndex = 1;
                    break;
                }
                case "团队": {
                    storyIndex = 0;
                    break;
                }
                case "故乡": {
                    storyIndex = 2;
                    break;
                }
                case "童年": {
                    storyIndex = 3;
                    break;
                }
                default: {
                    storyIndex = -1;
                    break;
                }
            }

            // The index picks the text; for example, the title 故乡 gives index 2 and the third
            // case's text.
            switch (storyIndex) {
                case 0: {
                    storyContent = "在护卫队的日子里，我结识了更多志同道合的伙伴。我们来自不同的星球，有着不同的能力，但都有着守护和平的信念。\n" +
                            "\n" +
                            "Rage的力量、我的速度、还有其他伙伴们的特殊技能，让我们成为了一个完美的团队。每一次任务，我们都能默契配合，共同面对挑战。";
                    break;
                }
                case 1: {
                    storyContent = "夕阳西下的时候，整个星球都被染成了金色。我喜欢坐在山丘上，看着远处的城市一点点亮起灯光。\n" +
                            "\n" +
                            "那一刻，所有的疲惫都消失了，只剩下内心的平静。我知道，无论明天面临什么挑战，今天的夕阳都值得珍惜。";
                    break;
                }
                case 2: {
                    storyContent = "无论走到哪里，故乡永远是心中最柔软的地方。那颗飘着荧光花的星球，承载了我所有的童年回忆。\n" +
                            "\n" +
                            "有时候，在夜深人静的时候，我会闭上眼睛，仿佛又能闻到那股淡淡的花香，听到风吹过草地的声音。";
                    break;
                }
                case 3: {
                    storyContent = "我叫Bop，生来就带着风的速度。我的家乡是一颗飘着荧光花的温柔星球，风掠过草地的时候，会带着淡淡的花香。\n" +
                            "\n" +
                            "我从小就跑得比谁都快，像一阵停不下来的旋风，总能抢先一步发现好玩的地方，也总能第一时间察觉到危险的气息。那时侯的日子很安静，阳光很暖，身边的人都笑着，我以为这样的时光会一直延续下去。\n" +
                            "\n" +
                            "成年后，我加入了星球的护卫队，想靠着自己的速度，守护这片从小长大的土地。也就是在这里，我遇见了Rage。他有着天生的神力，力气大到能扛起巨石，性格耿直又热血，总是冲在最前面保护大家。我们很快成了最好的伙伴，我负责侦查情报、传递消息。\n" +
                            "\n" +
                            "不是真的有这么多文字，只是在演示文字的上限在哪里。就到这里了。";
                    break;
                }
                // Reached for index -1, which means any title not listed above.
                default: {
                    storyContent = "这是一个精彩的故事，等待你去探索。";
                    break;
                }
            }
        }

        tvStoryText.setText(storyContent);
        // The listener receives the popup, the shared flag, the content area and the image and
        // scroll views it works on.
        btnFlip.setOnClickListener(new SetNetClickListener(this, flipped, layoutCardContent, ivStoryImage, scrollStoryText));
        ivClose.setOnClickListener(new androidx.mediarouter.app.c_2(this, 13));
    }
}
