package com.zalsalix.onedrv.onedrive.chatting.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsalix.onedrv.onedrive.R;
import com.squareup.picasso.Picasso;

public class ChatPhotoActivity extends AppCompatActivity {
    private ImageView imageView;
    private float scale = 1f;
    private boolean scaling = false;
    public static boolean visible;

    private void loadImage(String url) {
        if (url != null) {
            imageView = findViewById(R.id.imageView);
            Picasso
                    .with(ChatPhotoActivity.this)
                    .load(url)
                    .into(imageView);
            GestureDetector gestureDetector = new GestureDetector(this, new GestureListener());
            ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("[fl][CPA]", "onTouch, ");
                    gestureDetector.onTouchEvent(event);
                    scaleDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("[fl][CPA]", "onSingleTapUp");
            finishWithResult();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("[fl][CPA]", "onScroll, " + "distanceX=" + distanceX + ", distanceY=" + distanceY);
            float offsetX = imageView.getX();
            float offsetY = imageView.getY();
            if (!scaling) {
                offsetX -= distanceX;
                offsetY -= distanceY;
            }
            Display display = ((WindowManager) imageView.getContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            if (offsetX > (imageView.getWidth() * scale - size.x) / 2f) {
                offsetX = (imageView.getWidth() * scale - size.x) / 2f;
            }
            else {
                if (offsetX < -(imageView.getWidth() * scale - size.x) / 2f) {
                    offsetX = -(imageView.getWidth() * scale - size.x) / 2f;
                }
            }
            if (offsetY > (imageView.getHeight() * scale - size.y) / 2f) {
                offsetY = (imageView.getHeight() * scale - size.y) / 2f;
            }
            else {
                if (offsetY < -(imageView.getHeight() * scale - size.y) / 2f) {
                    offsetY = -(imageView.getHeight() * scale - size.y) / 2f;
                }
            }
            imageView.setX(offsetX);
            imageView.setY(offsetY);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("[fl][CPA]", "onFling, ");
            return true;
        }

    }


    private void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.d("[fl][CPA]", "onBackPressed");
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_photo_activity);
        Bundle bundle = getIntent().getExtras();
        loadImage(bundle.getString("imageUrl"));
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

}
