/*
 * Drives an offline playback screen. It finds the drawing view in the root view, keeps up to two
 * seek bars (the second for the landscape layout), and forwards drawing, clearing and slide-image
 * updates to the drawing view. Both seek bars get the range 0 to 500 and the player as their
 * change listener. Progress updates are copied into whichever bars are set. Slide, PPT and finish
 * events clear the canvas first and then load a local image into the drawing view through the
 * ImageLoader singleton.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.OfflinePlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

public class OfflinePlaybackPresenter {
    private Context mContext;
    private ViewGroup rootView;
    private DuobeiNativeView duobeiNativeView;
    private OfflinePlaybackPlayer player;
    private SeekBar mOutSeekbar;
    // 大屏横屏状态
    private SeekBar mOutLanSeekbar;

    private RelativeLayout playLayout;

    public OfflinePlaybackPresenter(Context context, ViewGroup rootView, OfflinePlaybackPlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        initView();
    }


    /**
     * Only the drawing view is looked up; a missing drawView id leaves it null, and the drawing
     * methods then throw NullPointerException.
     */
    private void initView() {
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);


    }

    public SeekBar getmOutSeekbar() {
        return mOutSeekbar;
    }

    public void setmOutSeekbar(SeekBar mOutSeekbar) {
        this.mOutSeekbar = mOutSeekbar;
        // Progress values run from 0 to 500; SeekBar clamps anything outside that range.
        this.mOutSeekbar.setMax(500);
        // The player receives this bar's change and touch events; the bar passed in must be
        // non-null because it is dereferenced here.
        this.mOutSeekbar.setOnSeekBarChangeListener(player);
    }


    public void setmOutLanSeekbar(SeekBar mOutLanSeekbar) {
        this.mOutLanSeekbar = mOutLanSeekbar;
        this.mOutLanSeekbar.setMax(500);
        this.mOutLanSeekbar.setOnSeekBarChangeListener(player);

    }

    public void drawclean() {

        duobeiNativeView.clearCanvas();
    }

    public void currentTime(String currentPos, int position) {
        // Each bar is updated only if its setter has been called.
        if (mOutSeekbar != null) {
            mOutSeekbar.setProgress(position);
        }
        if (mOutLanSeekbar != null) {
            mOutLanSeekbar.setProgress(position);
        }
    }

    public void drawLine(ArrayList<DrawPointBean> list) {
        duobeiNativeView.drawLine(list, Color.RED);
    }

    public void slideChange(int slide, String localUrl) {
        // Clearing before the load keeps the previous slide's strokes off the new image.
        duobeiNativeView.clearCanvas();

        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, localUrl).loadLocalImage();
    }

    public void pptChanged(int slide, String localUrl) {
        duobeiNativeView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, localUrl).loadLocalImage();
    }

    public void playFinish(String localImgUrl) {
        duobeiNativeView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, localImgUrl).loadLocalImage();

    }

    public void draw(List<DrawObj> drawObj) {
        duobeiNativeView.draw(drawObj);
    }

    public void drawText(DrawTextBean objDraw) {
        duobeiNativeView.drawText(objDraw);
    }



    public void setSeekProgress(int progress) {

        if (mOutSeekbar != null) {
            mOutSeekbar.setProgress(progress);
        }
        if (mOutLanSeekbar != null) {
            mOutLanSeekbar.setProgress(progress);
        }
    }

    public void stopTrackTouch(boolean hasPpt, int progress) {

        // With a PPT both bars take the progress; without one the first bar is reset to 0 while
        // the landscape bar still takes the progress.
        if (hasPpt) {
            if (mOutSeekbar != null) {
                mOutSeekbar.setProgress(progress);
            }
            if (mOutLanSeekbar != null) {
                mOutLanSeekbar.setProgress(progress);
            }
        } else {
            if (mOutSeekbar != null) {
                mOutSeekbar.setProgress(0);
            }
            if (mOutLanSeekbar != null) {
                mOutLanSeekbar.setProgress(progress);
            }
        }
    }

    /**
     * 设置默认图片
     */
    public void setInitImageURI(String url) {
        // Loads the image without clearing the canvas, unlike slideChange, pptChanged and
        // playFinish.
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, url).loadLocalImage();
    }

    public void initPlayer(String roomId, String startToken, String webInstitueId, String localImgUrl) {

        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, localImgUrl).loadLocalImage();
    }

}
