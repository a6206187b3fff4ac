// Stand-in for the image slider library, which no registry serves: shows the slides one at a
// time, each loaded from its URL off the main thread and scaled by its scale type, and moves on
// every three seconds. Only the members the app calls.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.denzcoskun.imageslider.models.SlideModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<SlideModel> slides;
    private int current;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList) {
        handler.removeCallbacksAndMessages(null);
        slides = imageList;
        current = 0;
        show(slides);
    }

    private void show(List<SlideModel> list) {
        SlideModel slide = list.get(current);
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(slide.imageUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            handler.post(() -> {
                if (list != slides) {
                    return; // a newer list replaced this one meanwhile
                }
                imageView.setScaleType(slide.scaleType.scaleType);
                imageView.setImageBitmap(loaded);
                handler.postDelayed(() -> {
                    current = (current + 1) % list.size();
                    show(list);
                }, 3000);
            });
        }).start();
    }
}
