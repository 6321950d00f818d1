/*
 * Builds the round, shadowed background of an image button from two colours taken from the FAB
 * styleable attributes, and every constructor goes through init. init resolves the normal and
 * pressed colours and passes each to createButton, which returns an oval layered over an offset
 * gradient shadow. It then registers both results in a StateListDrawable that becomes the view's
 * background.
 */
package com.example.speechsynthesis.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.fenvatec.zhiyeyishi.Activity.R;

public class CustomFAB extends AppCompatImageButton
{

    private Context ctx;

    private int bgColor; //背景色
    private int bgColorPressed; //按下时的背景色
    private static final int RAD = 56;

    public CustomFAB(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.ctx = context;
        init(attrs);
    }

    public CustomFAB(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.ctx = context;
        init(attrs);
    }

    /**
     * Passes null as the attribute set, so the colours can only come from the theme or from the
     * Blue and Gray fallbacks in init.
     */
    public CustomFAB(Context context)
    {
        super(context);
        this.ctx = context;
        init(null);
    }

    //创建一个带阴影的圆形按钮
    private Drawable createButton(int color)
    {
        OvalShape oval = new OvalShape();
        ShapeDrawable button = new ShapeDrawable(oval);
        setWillNotDraw(false);
        button.getPaint().setColor(color);

        ShapeDrawable shadow = new ShapeDrawable(oval);
        shadow.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient runs from top to bottom over the shape's current height, and null
                // positions spread the four colours evenly from white to black.
                return new LinearGradient(0, 0, 0, height,
                        new int[] {
                                Color.WHITE,
                                Color.GRAY, Color.DKGRAY, Color.BLACK },
                        null,Shader.TileMode.REPEAT);
            }
        });

        //阴影层向右下偏移，按钮层向左上偏移
        LayerDrawable layers = new LayerDrawable(new Drawable[]{ shadow, button });
        // Insets are in pixels: on 100x100 bounds the shadow fills 5..100 on both axes and the
        // button fills 0..95, so five pixels of shadow show at the right and bottom.
        layers.setLayerInset(0, 5, 5, 0, 0);
        layers.setLayerInset(1, 0, 0, 5, 5);
        return layers;
    }

    private void init(AttributeSet attrs)
    {
        TypedArray array = ctx.getTheme().
                obtainStyledAttributes(attrs, R.styleable.FAB, 0, 0);

        try {
            setBgColor(array.getColor(R.styleable.FAB_fabColorNormal, Color.BLUE));
            setBgColorPressed(array.getColor(R.styleable.FAB_fabColorPressed, Color.GRAY));

            StateListDrawable sld = new StateListDrawable(); /*你可以写一個selector xml 然後配合addState() 使用*/

            // The pressed entry must be added before the empty state set, because the list uses
            // the first entry that matches and the empty set matches every state.
            sld.addState(new int[]{ android.R.attr.state_pressed }, createButton(bgColorPressed));
            sld.addState(new int[]{ }, createButton(bgColor));

            setBackground(sld);
        } catch (Throwable t) {
            return;
        } finally {
            // Also runs on the early return from the catch, so the TypedArray is released on both
            // paths.
            array.recycle();
        }
    }

    /**
     * Both setters only store the colour, and the background built in init keeps the colours it
     * was given.
     */
    public void setBgColor(int c)
    {
        bgColor = c;
    }

    public void setBgColorPressed(int c) { bgColorPressed = c; }
}
