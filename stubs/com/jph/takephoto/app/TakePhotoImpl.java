// Stand-in for TakePhoto (com.jph.takephoto, not served): takes a photo (ACTION_IMAGE_CAPTURE) or picks one
// (ACTION_PICK, else ACTION_GET_CONTENT), crops it to the output size with Bitmap scaling, saves it to the
// given Uri, compresses it (JPEG, smaller until it fits the max size) and reports takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    // 不与宿主的请求码相撞
    private static final int RC_CAPTURE = 1001;
    private static final int RC_PICK = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 选图的状态都在本对象里，宿主没有保存过状态，无需恢复
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // 不给 EXTRA_OUTPUT：相机把照片放在结果的 "data" 里
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, RC_PICK);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // 压缩在结果回来时当场完成，不显示进度框
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            Bitmap picked = requestCode == RC_CAPTURE ? capturedBitmap(data) : pickedBitmap(data);
            if (picked == null) {
                listener.takeFail(null, "没有取到图片");
                return;
            }
            File original = new File(outPutUri.getPath());
            save(crop(picked), original, 100);
            String compressPath = original.getPath();
            if (compressConfig != null) {
                compressPath = compress(original).getPath();
            }
            listener.takeSuccess(new TResult(new TImage(original.getPath(), compressPath)));
        } catch (IOException e) {
            listener.takeFail(null, e.toString());
        }
    }

    /**
     * Without EXTRA_OUTPUT the camera app returns only a small thumbnail in this "data" extra, so
     * a captured photo here is cropped and scaled up from that thumbnail; the TakePhoto library
     * passes an output Uri to the camera and works from the full-size photo.
     */
    private Bitmap capturedBitmap(Intent data) {
        if (data == null || data.getExtras() == null) return null;
        Object bitmap = data.getExtras().get("data");
        return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
    }

    private Bitmap pickedBitmap(Intent data) throws IOException {
        if (data == null || data.getData() == null) return null;
        Uri uri = data.getData();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // 大图先按 2 的倍数缩小，保证不小于输出尺寸
        int want = Math.max(Math.max(cropOptions.getOutputX(), cropOptions.getOutputY()), 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= want) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** 居中裁出输出宽高比的一块，再缩放到输出尺寸 */
    private Bitmap crop(Bitmap src) {
        // isWithOwnCrop is never read, so both settings give this same centre crop; in the
        // TakePhoto library the flag chooses between its own crop screen and the system crop
        // activity.
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        if (outX <= 0 || outY <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cropW = w;
        int cropH = w * outY / outX;
        if (cropH > h) {
            cropH = h;
            cropW = h * outX / outY;
        }
        Bitmap part = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(part, outX, outY, true);
    }

    /** 长边缩到 maxPixel 以内，再降低 JPEG 质量直到不超过 maxSize */
    private File compress(File original) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        if (bitmap == null) throw new IOException("cannot read " + original);
        int maxPixel = compressConfig.getMaxPixel();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longSide > maxPixel) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxPixel / longSide),
                    Math.max(1, bitmap.getHeight() * maxPixel / longSide), true);
        }
        int quality = 100;
        byte[] bytes = jpeg(bitmap, quality);
        while (bytes.length > compressConfig.getMaxSize() && quality > 5) {
            quality -= 5;
            bytes = jpeg(bitmap, quality);
        }
        File target = original;
        if (compressConfig.isEnableReserveRaw()) {
            File dir = new File(activity.getCacheDir(), "takephoto");
            dir.mkdirs();
            target = new File(dir, original.getName());
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
        return target;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
