/*
 * Draws a four-character captcha of digits and lowercase letters onto a new 160x100 bitmap, and
 * records the drawn code in the code field and in the default preferences. generateCaptcha resets
 * the layout and gets the text from generateCode. It styles and places each character through the
 * shared Paint and charX using randomizeTextStyle and updateCharX, then overlays random lines and
 * points. All randomness comes from one Random held by the single instance, so calls should not
 * interleave across threads.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码生产器
 */
public class CaptchaGenerator {
    /** 生成图片宽、高 */
    private int width = 160, height = 100;
    /** 字符间距 */
    private int charWidth = 5;
    /**
     * 验证码字符集
     */
    private static final char[] alphabet = new char[] {'0','1','2','3','4','5','6','7','8','9',
        'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};

    /**
     * This preference key holds the most recently drawn code, and each generateCaptcha overwrites
     * it.
     */
    private static final String CODE_PARAM = "key_security_code";

    /** 文字基线位置与横向随机偏移 */
    private int baseY = 25, jitter = 10, textOffsetY = 20;

    /**
     * Last code drawn by generateCaptcha, null until the first call; calling generateCode alone
     * does not change it.
     */
    private String code;
    private int codeLength = 4;
    /**
     * Left edge of the character being drawn, written by updateCharX and read by the drawing loop
     * right after.
     */
    private int charX;
    private int lineCount = 3;
    private int textSize = 60;
    private Random random = new Random();

    /**
     * The instance is created on the first getInstance call. The null check is unsynchronized, so
     * first calls should come from one thread.
     */
    private static CaptchaGenerator instance;

    private CaptchaGenerator(){

    }

    private int randomColorScaled(int scale) {
        // The integer division happens before rounding: scale 2 with a draw of 201 gives 100,
        // while scale 1 keeps the full 0 to 255.
        int i = Math.round(random.nextInt(256)/ scale); //定义偏亮，暗等级
        int j = Math.round(random.nextInt(256)/ scale); //定义偏亮，暗等级
        int k = Math.round(random.nextInt(256)/ scale); //定义偏亮，暗等级
        return Color.rgb(i, j, k);
    }

    /**
     * 单例模式
     * @return
     */
    public static CaptchaGenerator getInstance(){
        if(instance==null){
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * Both endpoints fall anywhere inside the bitmap, so a line can be anything from a dot to a
     * full diagonal.
     */
    private void drawNoiseLine(Canvas g, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int endX = random.nextInt(width);
        int endY = random.nextInt(height);
        paint.setStrokeWidth(1);
        paint.setColor(color); //随机颜色
        g.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * Works on the Paint shared by all characters, so each call replaces the colour, boldness and
     * skew left by the previous character.
     */
    private void randomizeTextStyle(Paint paint) {
        paint.setColor(randomColor());
        boolean isBold = random.nextBoolean();
        paint.setFakeBoldText(isBold);
        // Integer division leaves skewY at 0 for draws 0 to 9 and at 1 only for 10, so the skew is
        // -1, 0 or 1.
        int skewY = random.nextInt(10+1);
        skewY/=10;
        boolean posSkewY = random.nextBoolean();
        float skew;
        if(posSkewY){
            skew = skewY;
        }else skew = -skewY;

        paint.setTextSkewX(skew);
    }

    private void updateCharX(int i) {
        // With charWidth 160/4 = 40 and jitter 10, character 3 starts at x = 120 to 129.
        int jitterRand = random.nextInt(jitter);
        charX = i*charWidth+jitterRand;
    }

    private void drawNoisePoint(Canvas g, Paint paint) {
        int color = randomColor();
        int sx = random.nextInt(width);
        int sy =random.nextInt(height);
        paint.setStrokeWidth(1);
        paint.setColor(color); //随机颜色
        g.drawPoint(sx,sy,paint);
    }

    private int randomColor() {
        return randomColorScaled(1);
    }


    /**
     * 获取Image
     * @return
     */
    public Bitmap generateCaptcha(Context context){
        // charX and charWidth are reset at the start, so each image is laid out from scratch
        // whatever earlier calls left behind.
        charX = 0;
        // charWidth is recomputed on every call from width and codeLength, replacing its initial
        // 5.
        charWidth = width /codeLength;

        // A new bitmap is made on every call, and the caller owns the returned image.
        Bitmap baseBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas g = new Canvas(baseBuffer);
        // The code is made and stored before drawing, so the stored value always matches the
        // returned image.
        code = generateCode();
        g.drawColor(Color.WHITE);

        //refresh param
        PrefUtils.putString(context, CODE_PARAM, code);

        // 设置加入位置和颜色
        Paint paint = new Paint();

        // 设置字体大小
        paint.setTextSize(textSize);

        // 加入颜色 rgb格式颜色
        paint.setColor(Color.BLUE);//RGB(red, green, blue)

        // For each character the style is randomized, then charX is updated, then the glyph is
        // drawn, since drawText reads the charX just set.
        for (int i = 0; i < code.length(); i++){
            randomizeTextStyle(paint);
            updateCharX(i);

            // Each character is drawn as its own string so it keeps its own colour, weight and
            // skew.
            char codeChar = code.charAt(i);
            // The baseline is 25 + 20 = 45 px for 60 px text on a 100 px high bitmap.
            g.drawText(String.valueOf(codeChar), charX, baseY+textOffsetY, paint);
        }
        for (int i = 0; i < lineCount; i++){
            // Noise is drawn after the text so that it overlays the glyphs. Each line and point
            // sets its own colour.
            drawNoiseLine(g, paint);
        }

        // 绘制干扰点
        for (int i = 0; i < baseNoisePointCount; i++) {
            // baseNoisePointCount gives 255 single-pixel points, each in its own random colour.
            drawNoisePoint(g, paint);
        }

        // The save and restore pair leaves no net change on the canvas.
        g.save(Canvas.ALL_SAVE_FLAG);//保存

        g.restore();
        return baseBuffer;
    }

    /** 最近一次生成图片上的验证码 */
    public String getCode(){
        // Returns the field set by generateCaptcha rather than making a new code.
        return code;
    }

    /**
     * 获取验证码
     * @return
     */
    public String generateCode(){
        // Builds a fresh random string without touching the code field or the stored preference,
        // because the local named code shadows the field.
        StringBuffer codeBuf = new StringBuffer();
        int index = 0, len = alphabet.length;
        // 36 symbols over 4 positions give 36^4 = 1,679,616 possible codes.
        for (int i = 0; i < codeLength; i++) {
            // nextInt(len) draws uniformly from 0 to 35, so every symbol is equally likely and
            // repeats are allowed.
            index = random.nextInt(len);
            Character code = alphabet[index];
            codeBuf.append(code);
        }
        return (codeBuf.toString());
    }

    /**
     * 干扰点数量
     */
    private static final int baseNoisePointCount = 255;

}
