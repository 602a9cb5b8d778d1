/*
 * Lets an activity obtain a photo from the camera or the gallery, then decode, shrink and save it.
 * popupSectionDialog offers the choice. The start methods launch a system activity with request
 * code INTENT_CAMERA or INTENT_IMAGEPICK, and the host then passes what comes back to
 * afterOpenCamera, afterChosePic, onImagePicked or sendImage to get a bitmap. The path field is
 * shared: the camera writes its picture there, and the saving methods overwrite it and record
 * their result in savePath. The context must be an Activity, because every launch casts it to one.
 */
package com.lantebex.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantebex.app.adapter.SelectorDialogAdapter;
import com.lantebex.weitown.ui.SelectorDialog;
import com.lantebex.yssh.activity.ComplaintAddActivity;
import com.lantebex.yssh.activity.PersonalMessageActivity;
import com.lantebex.yssh.activity.R;
import com.lantebex.yssh.activity.RepairAddActivity;
import com.lantebex.yssh.activity.SettingPolicyActivity;
import com.pub.devrel.easyPermission.PermissionCallBackM;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageDialogHelper {

    private Context context;
    /**
     * File the camera writes its picture to, and the file that onImagePicked and sendImage save
     * the compressed bitmap to. It is set by the constructor or setaPath and must not be null when
     * the camera starts, since new File(null) throws.
     */
    private String path;
    /**
     * Empty until onImagePicked or sendImage saves a bitmap; after that it holds whatever
     * FileUtil.saveBitmap2file returned for path.
     */
    private String savePath = "";

    /**
     * Set to true by both startImagePickActivity and startCameraActivity; only setSelectPhoto
     * clears it.
     */
    private boolean isSelectPhoto = false;
    /**
     * Set to true by cropImage; only setCropPhoto clears it.
     */
    private boolean isCropPhoto = false;

    private DialogInterface.OnDismissListener onDismissListener;


    /**
     * Request codes the host must match in its activity result to tell which picker returned.
     */
    public static final int INTENT_IMAGEPICK = 2001;
    // 相机请求ID
    public static final int INTENT_CAMERA = 2002;

    /**
     * Request code passed with the combined camera and storage permission request in
     * popupSectionDialog.
     */
    private static final int RC_CAMERA_PERM = 124;
    private static final int RC_STORAGE_PERM = 125;

    public ImageDialogHelper(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * @return the path
     */
    public String getaPath() {
        return path;
    }

    /**
     * 设置获取图片的路径
     *
     * @param path 获取图片的路径
     */
    public void setaPath(String path) {
        this.path = path;
    }

    /**
     * 图片的路径
     * @return
     */
    public String getSavePath(){
        return savePath;
    }

    /**
     * Shows a three-row chooser: row 0 takes a photo, row 1 opens the gallery and row 2 only
     * closes the dialog. The supplied dismiss listener is attached before show(), so the host
     * hears about every way the dialog closes, including a tap outside it.
     */
    public void popupSectionDialog() {
        final SelectorDialog dialog = new SelectorDialog(context,
                R.style.selectorDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        // The order of these strings must match the positions handled in the switch below.
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getResources().getString(R.string.photograph));
        list.add(context.getResources().getString(R.string.photo_choosertask));
        list.add(context.getResources().getString(R.string.vision_cancel));
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        listView.setAdapter(new SelectorDialogAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                switch (position) {
                    case 0:
                        // From API 23, camera and storage permissions are first requested through
                        // the host. Only the four activity
                        // types listed are handled. With any other context nothing is launched and
                        // the dialog stays open.
                        if(Build.VERSION.SDK_INT>=23){
                            if(context instanceof SettingPolicyActivity){
                                ((SettingPolicyActivity)context).requestPermission(RC_CAMERA_PERM,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},context.getString(R.string.rationale_camera),
                                        new PermissionCallBackM() {
                                            @Override
                                            public void onPermissionGrantedM(int requestCode, String... Permission) {
                                                // The dialog closes only after permission is
                                                // granted. On denial nothing happens and the chooser
                                                // stays open.
                                                startCameraActivity();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPermissionDeniedM(int requestCode, String... Permission) {
                                            }
                                        });
                            }else if(context instanceof PersonalMessageActivity){
                                ((PersonalMessageActivity)context).requestPermission(RC_CAMERA_PERM,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},context.getString(R.string.rationale_camera),
                                        new PermissionCallBackM() {
                                            @Override
                                            public void onPermissionGrantedM(int requestCode, String... Permission) {
                                                startCameraActivity();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPermissionDeniedM(int requestCode, String... Permission) {
                                            }
                                        });
                            }else if(context instanceof ComplaintAddActivity){
                                ((ComplaintAddActivity)context).requestPermission(RC_CAMERA_PERM,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},context.getString(R.string.rationale_camera),
                                        new PermissionCallBackM() {
                                            @Override
                                            public void onPermissionGrantedM(int requestCode, String... Permission) {
                                                startCameraActivity();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPermissionDeniedM(int requestCode, String... Permission) {
                                            }
                                        });
                            }else if(context instanceof RepairAddActivity){
                                ((RepairAddActivity)context).requestPermission(RC_CAMERA_PERM,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},context.getString(R.string.rationale_camera),
                                        new PermissionCallBackM() {
                                            @Override
                                            public void onPermissionGrantedM(int requestCode, String... Permission) {
                                                startCameraActivity();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPermissionDeniedM(int requestCode, String... Permission) {
                                            }
                                        });
                            }

                        }else{
                            // Below API 23 no runtime request is made and the camera starts at
                            // once.
                            startCameraActivity();
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        startImagePickActivity();
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 启动图片选择activity
     */
    public void startImagePickActivity() {
        isSelectPhoto = true;
        // Opens the picker for external images; the chosen item's content Uri comes back in the
        // result Intent, which afterChosePic reads.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(i, INTENT_IMAGEPICK);
    }

    /**
     * 开启摄像头拍照activity
     */
    public void startCameraActivity() {
        isSelectPhoto = true;
        File file = new File(path);
        Uri outputUri;
        // From API 24 a content Uri from the FileProvider with this authority is handed to the
        // camera, because a plain file Uri given to another app is refused from that level on; on
        // API 23 and below the file Uri is used. getUriForFile throws if the authority has no
        // declared provider or the file is outside that provider's configured paths.
        if(Build.VERSION.SDK_INT>23){
            outputUri = FileProvider.getUriForFile(context, "com.lantebex.yssh.activity.fileprovider" , file);
        }else{
            outputUri = Uri.fromFile(file);
        }
        // An empty file is created before launch. A failure here is only logged, and the camera is
        // still started.
        if (!file.exists()) {
            try {
                file.createNewFile();

            } catch (Exception e) {
                Log.i(context + "", "write image file failed");
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to the file instead of returning a
        // thumbnail, so the result Intent carries no image and the picture must be read from path,
        // for example through afterOpenCamera or sendImage.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        ((Activity) context).startActivityForResult(intent, INTENT_CAMERA);
    }


    /**
     * Asks the crop activity for a square 1:1 crop scaled to outputX by outputY in JPEG, with face
     * detection off and the cropped image returned in the result Intent. The host must match
     * requestCode itself.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        isCropPhoto = true;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 处理拍照后返回的图片
     *
     * @param imagePath
     */
    public Bitmap afterOpenCamera(String imagePath) {
        // The file is decoded first and then deleted whether or not decoding worked, so the
        // returned bitmap is the only copy left and a null result cannot be retried from the same
        // file.
        Bitmap bitmap = resizePicForOpencv(imagePath);
        File f = new File(imagePath);
        if (f.exists()) {
            f.delete();
        }
        return bitmap;
    }
    /**
     * 调整图片尺寸.
     *
     * @return 调整后的图片
     */
    public static Bitmap resizePicForOpencv(String url) {
        // Decodes the file at url and shrinks large images. It returns null when decoding yields
        // nothing or when any exception is thrown.
        InputStream is = null;
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, which halves memory and drops
            // transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            is = new BufferedInputStream(new FileInputStream(url));
            b = BitmapFactory.decodeStream(is, null, options);
            if (b == null) {
                return null;
            }
            int w = b.getWidth();
            int h = b.getHeight();
            // Only images wider than 600 or taller than 800 change. Their longer side is scaled to
            // 512, and a landscape image is also turned 90 degrees so it ends up portrait.
            // Example: 1024x768 gives a ratio of 512/1024 = 0.5, so 512x384, which is rotated to
            // 384x512. A 600x800 image passes unchanged, and a square 900x900 image becomes
            // 512x512 with no rotation.
            if (w > 600 || h > 800) {
                float ratio = w > h ? 512f / w : 512f / h;
                // create matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(ratio, ratio);
                if(w > h){
                    matrix.postRotate(90);
                }

                // Applies the scale and the rotation in one filtered pass over the whole source.
                b = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);

            }
            return b;
        } catch (Exception e) {
            // On any exception the partly built bitmap is recycled and cleared, so the method ends
            // by returning null.
            if (b != null) {
                if (b.isRecycled() == false) {
                    b.recycle();
                    b = null;
                }
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The finally block closes the stream and asks for garbage collection on every path,
            // including the returns inside try.
            System.gc();
        }
        return b;
    }
    /**
     * 根据用户选择的图片 返回图片
     *
     * @param data 数据
     */
    public Bitmap afterChosePic(Intent data) {
        // data must not be null, because getData is called on it directly.
        Uri uri = data.getData();
        // path不可以直接得到，则先转化为输入流，然后放到bitmap中
        ContentResolver cr = context.getContentResolver();
        InputStream picStream = null;
        Bitmap bitmap = null;
        try {
            picStream = cr.openInputStream(uri);
            if (picStream != null) {
                // A null stream and an exception show the same toast. A stream that decodes to
                // nothing returns null from the overload without a toast.
                bitmap = resizePicForOpencv(picStream);
                picStream.close();
            } else {
                ToastHelper.showBootomMsg(context, "读取图片出错", false);
                bitmap = null;
            }
        } catch (Exception e) {
            ToastHelper.showBootomMsg(context, "读取图片出错", false);
        }
        return bitmap;
    }

    /**
     * 调整图片尺寸.
     *
     * @return 调整后的图片
     */
    private Bitmap resizePicForOpencv(InputStream is) {
        // Follows the same decoding, threshold, scaling and rotation rules as the file-path
        // overload; for example, 1600x1200 becomes 512x384 and then 384x512.
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            is = new BufferedInputStream(is);
            b = BitmapFactory.decodeStream(is, null, options);
            if (b == null) {
                return null;
            }
            int w = b.getWidth();
            int h = b.getHeight();
            if (w > 600 || h > 800) {
                float ratio = w > h ? 512f / w : 512f / h;
                // create matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(ratio, ratio);
                if(w > h){
                    matrix.postRotate(90);
                }
                b = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);

            }
            return b;
        } catch (Exception e) {
            if (b != null) {
                if (b.isRecycled() == false) {
                    b.recycle();
                    b = null;
                }
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        return b;
    }

    /**
     * 图片选择回调，将选中图片进行压缩并保存
     * @param cursor
     * @param imgPathColumn
     * @return
     */
    public Bitmap onImagePicked(Cursor cursor, String[] imgPathColumn){

        // Only the first row and the column named imgPathColumn[0] are read; with no row or no
        // such column there is no path. The cursor is closed here, so callers must not use it
        // afterwards.
        boolean hasRow = cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(imgPathColumn[0]);
        String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        Bitmap bitmap = null;
        // Only a path accepted by StringUtils.isImageUrl is decoded. A non-null reduced bitmap is
        // saved over path and savePath is updated, while a null return leaves savePath as it was.
        if(StringUtils.isImageUrl(picturePath)){
            bitmap = BitmapHelper.getSmallBitmap(picturePath);
        }
        if(bitmap!=null){
            savePath = FileUtil.saveBitmap2file(bitmap,path);
        }
        return bitmap;
    }

    public Bitmap sendImage() {
        // Reads the picture at path and turns it by the angle BitmapHelper reports for that file,
        // so the upright image is both saved and returned.
        Bitmap bitmap = BitmapHelper.getSmallBitmap(path);
        //判断角度
        int degree = BitmapHelper.getBitmapDegree(path);
        bitmap = BitmapHelper.rotateBitmapByDegree(bitmap,degree);
        if(bitmap!=null){
            //做出圆角效果
            Bitmap roundBitmap = BitmapHelper.getRoundedCornerBitmap(bitmap, false);
            //保存压缩的图片
            savePath = FileUtil.saveBitmap2file(bitmap,path);
            return roundBitmap;
        }
        return null;
    }

    public boolean isSelectPhoto() {
        return isSelectPhoto;
    }

    public void setSelectPhoto(boolean selectPhoto) {
        isSelectPhoto = selectPhoto;
    }

    public boolean isCropPhoto() {
        return isCropPhoto;
    }

    public void setCropPhoto(boolean cropPhoto) {
        isCropPhoto = cropPhoto;
    }

}
