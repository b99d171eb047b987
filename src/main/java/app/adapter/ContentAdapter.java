/*
 * Serves five separate lists from one RecyclerView adapter. The mode fixed at construction picks
 * the row model, layout and holder: 0 is character relationships, 1 chat messages, 2 game records,
 * 3 role images, and any other value story cards. onCreateViewHolder and onBindViewHolder switch
 * on the same mode, so the holder created in one branch is the one cast in the matching bind
 * branch. For modes 0 to 3 the caller must set activity to the activity type that mode casts to,
 * and fill items with that mode's bean type, before the list is shown.
 */
package app.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.CharacterRelationshipActivity;
import com.example.nn20.activity.GameDetailActivity;
import com.example.nn20.activity.GameRecordActivity;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.model.CharacterRelationshipBean;
import com.example.nn20.model.ChatMessageBean;
import com.example.nn20.model.GameRecordBean;
import com.example.nn20.model.RoleDataBean;
import com.example.nn20.model.StoryCard;
import com.example.nn20.utils.GlideUtils;
import com.guangshen.beambox.R;
import app.ui.listeners.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdapter extends RecyclerView.Adapter {
    /**
     * This is an adapter-wide mode, not a per-row type; only mode 1 derives per-row types, and it
     * takes them from its messages.
     */
    public final int viewType;

    /**
     * It is cast to CharacterRelationshipActivity, GameDetailActivity, GameRecordActivity or
     * TablePartnerActivity for modes 0 to 3, so a mismatched object throws ClassCastException when
     * rows are created or bound.
     */
    public Object activity;
    /**
     * A raw list whose elements must match the mode's bean type; each bind casts the element at
     * its position.
     */
    public ArrayList items;
    /**
     * This form leaves items unset, so the caller must assign a list before getItemCount runs.
     */
    public ContentAdapter(int i) {
        viewType = i;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
    @Override
    public int getItemViewType(int i) {
        switch (viewType) {
            case 1:
                return ((ChatMessageBean) items.get(i)).getType();
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        switch (viewType) {
            case 0: {
                SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
                // A stored highlight color of 0 counts as unset and falls back to the default
                // cyan.
                CharacterRelationshipBean bean = (CharacterRelationshipBean) items.get(pos);
                // 检查是否有需要高亮的关键字
                if (bean.getHighlightKeywords() != null && !bean.getHighlightKeywords().isEmpty()) {

                    // 创建一个富文本构建器
                    SpannableStringBuilder spannable = new SpannableStringBuilder(bean.getDescription());

                    // 获取高亮颜色（如果没设置，使用默认的青色）
                    int color = bean.getHighlightColor() != 0 ? bean.getHighlightColor() : Color.parseColor("#00FBFF");

                    // 遍历关键字进行标色
                    for (String keyword : (List<String>) bean.getHighlightKeywords()) {
                        // Each keyword is searched through the whole description and every
                        // occurrence is colored, because start moves past each match. For example,
                        // keyword "A" in "A and A" gets spans at 0 to 1 and 6 to 7.
                        int start = 0;
                        int index;

                        // 循环查找描述文本中所有出现的关键字（处理同一个词出现多次的情况）
                        // while 循环确保每一个匹配项都会被处理
                        while ((index = bean.getDescription().indexOf(keyword, start)) != -1) {
                            // 实例化颜色前景 Span
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

                            // 设置 Span
                            // 参数：(Span, 开始位置, 结束位置, 标志位)
                            // SPAN_EXCLUSIVE_EXCLUSIVE: 意味着如果用户在开头/结尾输入文字，不会把样式带过去
                            spannable.setSpan(
                                    colorSpan,
                                    index,
                                    index + keyword.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            // 更新搜索起始点，继续查找后面的
                            start = index + keyword.length();
                        }
                    }

                    // 应用到 UI
                    simpleHolder.textView.setText(spannable);
                } else {
                    // 如果没有高亮需求，直接显示纯文本
                    simpleHolder.textView.setText(bean.getDescription());
                }

                // 加载头像
                GlideUtils.loadImage((CharacterRelationshipActivity) activity, bean.getAvatarUrl(), simpleHolder.imageView, 20);
                break;
            }
            case 1: {
                ChatMessageBean bean = (ChatMessageBean) items.get(pos);
                // The holder class, chosen in onCreateViewHolder from the message type, decides
                // which text view receives the content.
                if (holder instanceof TextHolder) {
                    ((TextHolder) holder).text.setText(bean.getContent());
                } else if (holder instanceof UserMessageHolder) {
                    ((UserMessageHolder) holder).text.setText(bean.getContent());
                }
                break;
            }
            case 2: {
                GameRecordHolder gameRecordHolder = (GameRecordHolder) holder;
                GameRecordBean bean = (GameRecordBean) items.get(pos);

                // Title, description and time are shown as stored. A click goes to
                // ActionClickListener with this adapter, the record and a fixed code of 7, while
                // story cards pass their row position instead.
                gameRecordHolder.titleText.setText(bean.getTitle());
                gameRecordHolder.descText.setText(bean.getDesc());
                gameRecordHolder.timeText.setText(bean.getTime());

                // 设置点击事件
                gameRecordHolder.itemView.setOnClickListener(new ActionClickListener(this, bean, 7));
                break;
            }
            case 3: {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                RoleDataBean bean = (RoleDataBean) items.get(pos);

                // A non-empty URL is loaded through Glide with loading and error drawables; a null
                // or empty URL shows the bean's drawable resource instead.
                if (bean.getImageUrl() != null && !bean.getImageUrl().isEmpty()) {
                    Glide.with(imageHolder.itemView.getContext())
                            .load(bean.getImageUrl())
                            .placeholder(R.drawable.image_loading_ic) // 加载中显示的占位图
                            .error(R.drawable.image_error_ic) // 加载失败显示的图片
                            .into(imageHolder.imageView);

                } else {
                    imageHolder.imageView.setImageResource(bean.getImageRes());
                }
                break;
            }
            // Any mode outside 0 to 3, including the no-argument constructor's mode 4, binds story
            // cards.
            default: {
                StoryCardHolder viewHolder = (StoryCardHolder) holder;
                StoryCard bean = (StoryCard) items.get(pos);

                // 设置标题
                ((TextView) viewHolder.titleText).setText(bean.getTitle());

                // 加载图片
                GlideUtils.loadImage(viewHolder.itemView.getContext(), bean.getImageUrl(), viewHolder.coverImage, 6);

                // 处理锁定状态
                View lockedOverlay = viewHolder.lockedOverlay;
                TextView levelText = viewHolder.levelText;

                // Locked cards show the overlay and the unlock level followed by "级", so level 5
                // shows "5级". Unlocked cards hide the overlay and leave the level text untouched.
                if (bean.getIsLocked()) {
                    lockedOverlay.setVisibility(View.VISIBLE);
                    levelText.setText(bean.getUnlockLevel() + "级"); // 使用 bean.getUnlockLevel() 动态设置等级
                } else {
                    lockedOverlay.setVisibility(View.GONE);
                }

                // 设置点击事件
                viewHolder.itemView.setOnClickListener(new ActionClickListener(this, bean, pos));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                // The layout is inflated with the parent only for layout params and is not
                // attached. The avatar and description views are looked up once here and reused on
                // every bind.
                View rootView = LayoutInflater.from((CharacterRelationshipActivity) activity).inflate(R.layout.item_character_relationship, viewGroup, false);
                holder = new SimpleViewHolder(rootView);
                SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
                simpleHolder.imageView = rootView.findViewById(R.id.iv_character_avatar);
                simpleHolder.textView = rootView.findViewById(R.id.tv_relationship_desc);
                LinearLayout linearLayout = rootView.findViewById(R.id.ll_card);
                break;
            }
            case 1: {
                GameDetailActivity activity = (GameDetailActivity) this.activity;
                // i is the value getItemViewType returned, which is the message type; 0 picks the
                // system message layout.
                if (i == 0) {
                    View rootView = LayoutInflater.from(activity).inflate(R.layout.item_chat_system_message, viewGroup, false);
                    TextHolder textHolder = new TextHolder(rootView);
                    textHolder.text = rootView.findViewById(R.id.tv_content);
                    holder = textHolder;
                } else {
                    //普通消息
                    View rootView = LayoutInflater.from(activity).inflate(R.layout.item_chat_user_message, viewGroup, false);
                    UserMessageHolder userMessageHolder = new UserMessageHolder(rootView);
                    userMessageHolder.text = rootView.findViewById(R.id.tv_content);
                    holder = userMessageHolder;
                }
                break;
            }
            case 2: {
                View rootView = LayoutInflater.from((GameRecordActivity) activity).inflate(R.layout.item_game_record, viewGroup, false);
                GameRecordHolder gameRecordHolder = new GameRecordHolder(rootView);

                gameRecordHolder.titleText = rootView.findViewById(R.id.tv_title);
                gameRecordHolder.descText = rootView.findViewById(R.id.tv_desc);
                gameRecordHolder.timeText = rootView.findViewById(R.id.tv_time);

                holder = gameRecordHolder;
                break;
            }
            case 3: {
                // Role image rows keep only the image view, which bind fills from a URL or a
                // drawable resource.
                View rootView = LayoutInflater.from((TablePartnerActivity) activity).inflate(R.layout.item_role_image, viewGroup, false);
                ImageViewHolder imageHolder = new ImageViewHolder(rootView);
                imageHolder.imageView = rootView.findViewById(R.id.iv_role);
                holder = imageHolder;
                break;
            }
            default: {
                // Story cards inflate with the parent's context, so this mode works without
                // activity being set.
                View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_story_card, viewGroup, false);
                StoryCardHolder cardHolder = new StoryCardHolder(rootView);
                cardHolder.coverImage = rootView.findViewById(R.id.iv_card_bg);
                cardHolder.titleText = rootView.findViewById(R.id.tv_card_title);
                cardHolder.levelText = rootView.findViewById(R.id.tv_unlock_level);
                cardHolder.lockedOverlay = rootView.findViewById(R.id.layout_locked_overlay);
                holder = cardHolder;
                break;
            }
        }
        return holder;
    }

    /**
     * Defaults to story card mode with an empty list, so the adapter can be attached before any
     * cards are added.
     */
    public ContentAdapter() {
        viewType = 4;
        items = new ArrayList();
    }
}
