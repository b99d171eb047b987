/*
 * Keeps an ordered list of stickers, draws each at its own position, rotation and flip, and lets
 * the user select one by touch and drag it with one finger. List order is z-order: onDraw paints
 * from index 0 upward, the hit test scans from the end, and a hit sticker is moved to the end. The
 * add, remove and clear methods and the touch handler share the list with selectedSticker and
 * selectedIndex, and each removal clears or shifts selectedIndex to match. When a touch ends with
 * a sticker selected, a copy of the activity stickerView's list is stored in the current carousel
 * item's bean.
 */
package com.example.nn20.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.model.PlacedSticker;
import com.example.nn20.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ErrorLogger;
import app.callback2.MultiImageCarouselListener;
import compat.DrawableUtils;

public class StickerView3 extends View {

    /**
     * Has no methods. Here a non-null listener only enables log lines, except at touch end, where
     * it is cast to MultiImageCarouselListener, so it must be one of those whenever a touch ends
     * with a sticker selected.
     */
    public interface StickerChangeListener {
    }
    public StickerChangeListener changeListener;

    /**
     * getStickers returns this same list, so callers that add or remove through it skip the
     * selectedIndex adjustments made here.
     */
    public final ArrayList<PlacedSticker> stickers = new ArrayList<>();
    public PlacedSticker selectedSticker = null;
    public int selectedIndex = -1; // 记录当前选中贴纸的索引，默认为-1（无选中）
    /**
     * Anchor for the next drag delta; set on ACTION_DOWN, after each one-finger move, and on
     * ACTION_POINTER_UP to the finger still down.
     */
    public float lastTouchX, lastTouchY;
    public float pinchStartDistance = 0f;

    /**
     * 添加本地资源贴纸
     * @param resId   本地 Drawable 资源 ID
     * @param stickerId 贴纸唯一标识
     */
    public final void addResourceSticker(int resId, String stickerId) {

        // Unlike addBitmapSticker, no stickerId check is made, so the same id can be added twice;
        // the new sticker becomes the selected, topmost one.
        KLog.a("画布宽高: W "+getWidth() + ",H "+getHeight());

        // Center of the view once laid out, else 120 on each axis that has no size yet; a 1080 by
        // 1920 view gives (540, 960).
        float initialX = 120, initialY = 120;
        if (getWidth() > 0 ) {
            initialX = getWidth() / 2f; // 容器宽度的中心
        }
        if ( getHeight() > 0) {
            initialY = getHeight() / 2f; // 容器高度的中心
        }

        // 创建PlacedSticker实例
        PlacedSticker sticker = new PlacedSticker(stickerId, resId, initialX, initialY);

        stickers.add(sticker);
        selectSticker(sticker, stickers.size() - 1);
        invalidate();
        if (changeListener != null) {
            Log.d("MultiImageCarousel", "贴纸已添加: " + sticker.getStickerId());
        }
        KLog.a("添加贴纸: " + stickerId + " at (" + initialX + ", " + initialY + ")");
    }

    /**
     * 添加图片贴纸
     * @param stickerId 贴纸唯一标识
     * @param drawable  贴纸图片
     */
    public final void addBitmapSticker(String stickerId, Bitmap drawable) {
        // Acts as a toggle: if the id is already present, its first match is removed and nothing
        // is added; otherwise a new sticker is centered and selected. Calling it twice with one id
        // adds then removes. The bitmap must be non-null, since its size is logged first.
        KLog.a("Bitmap宽高: W "+drawable.getWidth() + ",H "+drawable.getHeight());
        KLog.a("画布宽高: W "+getWidth() + ",H "+getHeight());
        // 检查 stickerId 是否已经存在
        for (int i = 0; i < stickers.size(); i++) {
            PlacedSticker existingSticker = stickers.get(i);
            if (existingSticker.getStickerId().equals(stickerId)) {
                 KLog.a("stickerId 已存在：" + stickerId + "，删除已存在的贴纸");

               // 移除旧贴纸
                stickers.remove(i);

                // 调整选中索引（如果删除的是当前选中的贴纸，需要重置选中状态）
                if (selectedIndex == i) {
                    selectedSticker = null;
                    selectedIndex = -1;
                } else if (selectedIndex > i) {
                    // For example, selected index 3 becomes 2 after index 1 is removed.
                    selectedIndex--; // 如果删除的贴纸索引在当前选中贴纸之前，需要调整索引
                }
                invalidate();

                KLog.a("已存在相同 stickerId，已删除旧贴纸并取消添加新贴纸");
                return; // 返回，取消添加新贴纸
            }
        }

        float initialX = 120, initialY = 120;
        if (getWidth() > 0 ) {
            initialX = getWidth() / 2f; // 容器宽度的中心
        }
        if ( getHeight() > 0) {
            initialY = getHeight() / 2f; // 容器高度的中心
        }

        // 使用新的构造函数创建PlacedSticker，并设置Bitmap
        PlacedSticker sticker = new PlacedSticker(stickerId, initialX, initialY);
        // These are set explicitly, but the bitmap branch of onDraw fits the bitmap into an 80 by
        // 80 box and never reads the scale.
        sticker.setBitmap(drawable);
        sticker.setScale(1.0f);
        sticker.setRotation(0f);
        sticker.setFlipped(false);

        stickers.add(sticker);
        selectSticker(sticker, stickers.size() - 1);

        invalidate();
        if (changeListener != null) {
            Log.d("MultiImageCarousel", "贴纸已添加: " + sticker.getStickerId());
        }
        KLog.a("添加Bitmap贴纸: " + stickerId + " at (" + initialX + ", " + initialY + ")");
    }

    /**
     * 清除所有贴纸
     */
    public final void clearStickers() {
        // Copies the list first so the removed stickers can still be counted in the log.
        List<PlacedSticker> removed = new ArrayList<>(stickers);
        stickers.clear();
        selectedSticker = null;
        selectedIndex = -1; // 清除选中状态
        invalidate();
        if (changeListener != null) {
            for (PlacedSticker sticker : removed) {
                Log.d("MultiImageCarousel", "贴纸已移除: " + sticker.getStickerId());
            }
        }
        KLog.a("移除全部贴纸，共 " + removed.size() + " 个");
    }

    /**
     * 移除贴纸
     * @param stickerId 要移除的贴纸ID
     */
    public final void removeSticker(String stickerId) {
        // Removes only the first sticker with an equal id, with the same selection bookkeeping as
        // addBitmapSticker; an unknown id changes nothing.
        ArrayList<PlacedSticker> stickers = this.stickers;  // 获取贴纸列表
        KLog.a("帖子列表大小：" + stickers.size());  // 打印贴纸列表大小

        for (int i = 0; i < stickers.size(); i++) {  // 遍历贴纸列表
            PlacedSticker existingSticker = stickers.get(i);  // 获取当前贴纸
            KLog.a("循环到的贴纸ID："+existingSticker.getStickerId()+" 已删除的贴纸ID："+stickerId);  // 打印当前贴纸ID和已删除的贴纸ID

            if (existingSticker.getStickerId().equals(stickerId)) {  // 判断贴纸ID是否相同
                KLog.a("stickerId 已存在：" + stickerId + "，删除已存在的贴纸");

               // 移除旧贴纸
                stickers.remove(i);


                // 调整选中索引（如果删除的是当前选中的贴纸，需要重置选中状态）
                if (selectedIndex == i) {
                    selectedSticker = null;
                    selectedIndex = -1;
                } else if (selectedIndex > i) {
                    selectedIndex--; // 如果删除的贴纸索引在当前选中贴纸之前，需要调整索引
                }
                invalidate();

                KLog.a("删除贴纸成功");
                return; // 删除后返回
            }
        }

    }



    /**
     * index must be the sticker's position in stickers so later removals adjust it correctly;
     * sticker must be non-null because its id is always logged.
     */
    public final void selectSticker(PlacedSticker sticker,int index) {
        selectedSticker = sticker;
        selectedIndex = index; // 记录选中贴纸的索引
        invalidate();
        if (changeListener != null) {
            Log.d("MultiImageCarousel", "贴纸已选中: " + sticker.getStickerId());
        }
        KLog.a("选中贴纸: " + sticker.getStickerId());
    }

    /**
     * 获取当前选中的贴纸
     * @return 当前选中的PlacedSticker对象，如果没有选中则返回null
     */
    public PlacedSticker getSelectedSticker() {
        return selectedSticker;
    }
    
    /**
     * 获取当前选中的贴纸索引
     * @return 当前选中贴纸的索引，如果没有选中则返回-1
     */
    public int getSelectedStickerIndex() {
        return selectedIndex;
    }


    /**
     * 获取当前所有贴纸
     * @return 贴纸列表
     */
    public List<PlacedSticker> getStickers() {
        return stickers;
    }

    public void setChangeListener(StickerChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Three paths per sticker: a usable bitmap, else a Drawable object, else a resource id.
        // Each wraps its transforms in save and restore, with restore in finally so one sticker's
        // transforms, even after an exception, do not carry over to the next.
        super.onDraw(canvas);

        for (int i = 0; i < stickers.size(); i++) {
            PlacedSticker sticker = stickers.get(i);
            
            Bitmap bitmap = sticker.getBitmap();
            
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // 绘制网络图片贴纸
                Bitmap stickerBitmap = sticker.getBitmap();
                KLog.a("加载网络图片");
                // 检查 Bitmap 是否有效
                if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                    canvas.save();
                    try {
                        // The drawn pixels take these steps in reverse: scaled, then mirrored,
                        // then rotated about their center, then moved to the sticker position.
                        canvas.translate(sticker.getX(), sticker.getY());
                        canvas.rotate(sticker.getRotation());
                        if (sticker.getIsFlipped()) {
                            canvas.scale(-1f, 1f);
                        }
                        
                        // 计算合适的缩放比例，确保点击区域与绘制区域匹配
                        int desiredWidth = 80;
                        // Fits the bitmap into an 80 by 80 box keeping aspect ratio: for 200 by
                        // 100, scaleX is 0.4 and scaleY 0.8, so 0.4 is used and it draws 80 by 40.
                        int desiredHeight = 80;
                        
                        // 计算缩放比例，保持宽高比
                        float scaleX = (float) desiredWidth / stickerBitmap.getWidth();
                        float scaleY = (float) desiredHeight / stickerBitmap.getHeight();
                        float previewScale = Math.min(scaleX, scaleY); // 使用较小的缩放比例保持宽高比
                        
                        // 应用缩放
                        canvas.scale(previewScale, previewScale);
                        // Offsetting by half the size centers the bitmap on the sticker position,
                        // which is the point the hit test in onTouchEvent measures from.
                        canvas.drawBitmap(stickerBitmap, -stickerBitmap.getWidth()/2f, -stickerBitmap.getHeight()/2f, null);
                    } catch (Exception e) {
                        KLog.b("绘制网络贴纸失败: " + e.getMessage());
                    } finally {
                        canvas.restore();
                    }
                } else {
                    KLog.e("Bitmap 无效，跳过绘制");
                }
            } else if (sticker.getDrawable() != null) {
                // 使用 Drawable 对象（网络图片或其他来源）
                Drawable drawable = sticker.getDrawable();

                KLog.a("网络转Drawable图片");
                KLog.a("容器宽高W "+getWidth() + " H: "+getHeight());

                canvas.save();
                try {
                    // 1. 移动到贴纸中心位置
                    sticker.setScale(1f);
                    // The scale is reset to 1 just before it is read, so a Drawable sticker always
                    // draws 80 by 80 and any stored scale is overwritten.
                    canvas.translate(sticker.getX(), sticker.getY());
                    // 2. 应用旋转
                    canvas.rotate(sticker.getRotation());
                    // 3. 应用水平翻转
                    if (sticker.getIsFlipped()) {
                        canvas.scale(-1f, 1f);
                    }
                    // 4. 应用缩放
                    float calculatedScale = sticker.getScale();
                    // 确保缩放值有效
                    if (calculatedScale <= 0) {
                        // Zero would collapse the drawing and a negative value would mirror it.
                        calculatedScale = 0.05f; // 最小合理值
                    }
                    canvas.scale(calculatedScale, calculatedScale);
                    // 对于Drawable，需要以中心点为基准绘制
                    drawable.setBounds(-40, -40, 40, 40);
                    drawable.draw(canvas);

                } catch (Exception e) {
                    KLog.b("绘制网络Drawable贴纸失败: " + e.getMessage());
                } finally {
                    canvas.restore();
                }


            } else {
                // 从res/drawable获取本地资源图片
                int resId = sticker.getDrawableResId();
                
                // 验证资源ID是否有效
                if (resId <= 0) {
                    // An id of zero or less skips only this sticker; the loop goes on with the
                    // rest.
                    KLog.e("无效的资源ID: " + resId + "，跳过绘制");
                    continue; // 跳过这个贴纸，继续绘制其他贴纸
                }
                
                KLog.a("Drawable图片，资源ID: " + resId);
                
                // 安全地获取Drawable资源
                Drawable drawable = null;
                try {
                    // The resource is loaded again on every draw.
                    drawable = DrawableUtils.getDrawable(getContext(), resId);
                } catch (Exception e) {
                    ErrorLogger.log(e, "获取资源失败，资源ID: " + resId + ", 错误: ");
                    continue; // 跳过这个贴纸，继续绘制其他贴纸
                }
                
                if (drawable == null) {
                    KLog.b("无法获取本地资源: " + resId);
                    continue; // 跳过这个贴纸，继续绘制其他贴纸
                }
                
                // 安全地绘制贴纸
                canvas.save();
                try {
                    // 1. 移动到贴纸中心位置
                    canvas.translate(sticker.getX(), sticker.getY());
                    // 2. 应用旋转
                    canvas.rotate(sticker.getRotation());
                    // 3. 应用水平翻转
                    if (sticker.getIsFlipped()) {
                        canvas.scale(-1f, 1f);
                    }
                    // 4. 应用缩放
                    float calculatedScale = sticker.getScale();
                    // 确保缩放值有效
                    if (calculatedScale <= 0) {
                        calculatedScale = 0.05f; // 最小合理值
                    }
                    // This path keeps the stored scale: at scale 2 the 80 by 80 bounds draw as 160
                    // by 160.
                    canvas.scale(calculatedScale, calculatedScale);
                    // 绘制drawable
                    drawable.setBounds(-40, -40, 40, 40); // 设置绘制边界
                    drawable.draw(canvas);

                    KLog.a("成功绘制本地资源贴纸: " + sticker.getStickerId() + ", 资源ID: " + resId);
                } catch (Exception e) {
                    KLog.b("绘制本地资源贴纸失败: " + e.getMessage());
                } finally {
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what lets the view receive the later move and up events
        // of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // 遍历贴纸，找到被点击的贴纸
                // 优先处理最上层的贴纸（后添加的贴纸）
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    // Hit testing is a circle around the sticker center; it ignores rotation and
                    // flip, and for non-bitmap stickers also their scale.
                    PlacedSticker s = stickers.get(i);
                    float dx = lastTouchX - s.getX();
                    float dy = lastTouchY - s.getY();
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    
                    // 计算贴纸的点击范围，考虑缩放
                    boolean isClicked = false;
                    
                    // 检查是否是有效的 Bitmap
                    Bitmap bitmap = s.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // 使用网络图片贴纸
                        Bitmap stickerBitmap = s.getBitmap();
                        
                        // 与绘制逻辑保持一致：使用相同的目标尺寸和缩放计算
                        int desiredWidth = 80;
                        // Repeats the fit from onDraw. The larger fitted side is 80, so
                        // baseTouchRadius is at most 40 and the 80 minimum decides: a 200 by 100
                        // bitmap fits to 80 by 40, base 40, radius 80.
                        int desiredHeight = 80;
                        
                        // 计算缩放比例，保持宽高比
                        float scaleX = (float) desiredWidth / stickerBitmap.getWidth();
                        float scaleY = (float) desiredHeight / stickerBitmap.getHeight();
                        float previewScale = Math.min(scaleX, scaleY);
                        
                        // 计算缩放后的实际尺寸
                        float scaledWidth = stickerBitmap.getWidth() * previewScale;
                        float scaledHeight = stickerBitmap.getHeight() * previewScale;
                        
                        // 使用绘制后的图片尺寸作为点击区域，但增加最小尺寸保障
                        float baseTouchRadius = Math.max(scaledWidth, scaledHeight) / 2f;
                        float touchRadius = Math.max(baseTouchRadius, 80); // 最小80px的点击半径
                        
                        KLog.a("计算的点击半径："+touchRadius+", 判断结果："+(distance <= touchRadius));
                        isClicked = distance <= touchRadius;
                    } else if (s.getDrawable() != null) {
                        // 使用 Drawable 资源贴纸
                        // 对于 Drawable，使用固定的点击半径
                        float touchRadius = 60; // 适合80px绘制尺寸的点击范围
                        // 60 pixels reaches past the corners of the 80 by 80 square at scale 1,
                        // which lie about 57 pixels from the center.
                        KLog.a("Drawable 贴纸 - 使用固定点击半径 60px");
                        isClicked = distance <= touchRadius;
                    } else {
                        // 使用本地资源贴纸，使用固定的点击半径
                        int resId = s.getDrawableResId();
                        float touchRadius = 60;
                        if (resId > 0) {
                            KLog.a("本地资源贴纸 - 资源 ID: " + resId + ", 使用固定点击半径 60px");
                        }
                        isClicked = distance <= touchRadius;
                    }
                    
                    if (isClicked) {
                        // 把被点击的图标添加到最上层，并标记为选中
                        stickers.remove(i);
                        // Re-adding at the end puts the sticker on top for drawing and later hits,
                        // so its index becomes size - 1.
                        stickers.add(s);
                        selectSticker(s, stickers.size() - 1);
                        KLog.a("贴纸已移到最上层，新索引："+(stickers.size() - 1));
                        return true;
                    }
                }
                // 点击空白处取消选中，避免误删/误操作
                selectedSticker = null;
                selectedIndex = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the start distance only when exactly two fingers are down.
                if (event.getPointerCount() == 2) {
                    float dx = event.getX(1) - event.getX(0);
                    float dy = event.getY(1) - event.getY(0);
                    pinchStartDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    KLog.a("双指操作开始，初始距离: " + pinchStartDistance);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedSticker == null) return true;
                // Adds the pointer movement since the last event: last (100, 100) and now (110,
                // 95) move a sticker at (300, 300) to (310, 295). With two fingers no sticker
                // value changes.
                if (event.getPointerCount() == 1) { // 单指拖动
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    float newX = selectedSticker.getX() + dx;
                    float newY = selectedSticker.getY() + dy;
                    selectedSticker.setX(newX);
                    selectedSticker.setY(newY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (event.getPointerCount() == 2) { // 双指缩放
                    KLog.a("双指缩放中...");
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a sticker selected and a listener set, the listener, cast to
                // MultiImageCarouselListener, supplies through its activity the carousel index and
                // data list; an out of range index writes nothing.
                KLog.a("释放贴纸");
                // 触摸结束时更新贴纸数据
                if (selectedSticker != null && changeListener != null) {
                    // 单贴纸场景：直接更新对应的轮播图片数据
                    MultiImageCarouselListener multiImageListener = (MultiImageCarouselListener) changeListener;

                    KLog.a("贴纸移动结束：");

                    // 获取MultiImageCarouselActivity实例
                    MultiImageCarouselActivity mainActivity = multiImageListener.activity;

                    // 只更新当前轮播项的贴纸数据
                    int currentIndex = mainActivity.currentCarouselIndex;
                    if (currentIndex >= 0 && mainActivity.selectDataList != null &&
                        currentIndex < mainActivity.selectDataList.size()) {
                        MultiImageListBean currentBean = mainActivity.selectDataList.get(mainActivity.currentCarouselIndex);
                        if (currentBean != null) {
                            // 直接更新StickerView3中的贴纸数据到Bean中
                            if (mainActivity.stickerView != null) {
                                // The new list holds the same PlacedSticker objects, so later
                                // moves show up in the bean but later adds or removes do not. The
                                // list comes from the activity's stickerView, not necessarily this
                                // view.
                                ArrayList<PlacedSticker> currentStickers = new ArrayList<>(mainActivity.stickerView.getStickers());
                                currentBean.setStickers(currentStickers);
                                KLog.a("✅ 实时更新贴纸数据，数量："+currentStickers.size());
                            }
                        }
                    }


                    KLog.a("贴纸位置已更新："+selectedSticker.getStickerId()+" 新坐标 ("+selectedSticker.getX()+", "+selectedSticker.getY()+")");
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifted finger, so 2 means one remains; the anchor
                // moves to it so the next one-finger move does not jump. Lifting index 0 leaves
                // index 1, otherwise index 0.
                if (event.getPointerCount() <= 2) {
                    KLog.a("双指操作结束");
                    int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(remainingIndex);
                    lastTouchY = event.getY(remainingIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }

    }




    public StickerView3(Context c) {
        super(c);
    }

    public StickerView3(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public StickerView3(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }
}
