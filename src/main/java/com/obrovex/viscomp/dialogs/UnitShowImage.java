/*
 * Shows the book's active image in a zoomable view, labeled with its name and pixel size, and
 * shares it. onCreateDialog keeps the source in imgSrc and the decoded bitmap in mainBitmap.
 * sendToWord then writes either the raw bytes or a PNG re-encoding to the temp folder, closes the
 * dialog and hands the file to the device. Sharing is enabled only when the decoded bitmap has a
 * positive size.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;

import java.io.ByteArrayOutputStream;

public class UnitShowImage extends TBaseDialog {
    /**
     * File name, under the device temp path, used for images re-encoded as PNG.
     */
    final static public String sharedImage = "/sharedImage.png";

    @Override
    public String getTagDialog() {
        return "showImage";
    }
    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog () {
        return TBaseDialog.TYPE_DIALOG.showimage;
    }


    private TextView resultText = null;
    private ViewGroup groupView = null;
    private MyZoomImage img = null;
    private Bitmap mainBitmap = null;

    private String imageFile = "";

    AlSourceImage  imgSrc;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        imageFile = mainApp.device.tmpPath + sharedImage;

        Dialog res = initAll(R.layout.showimage);
        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));

        resultText = customView.findViewById(R.id.label1);
        img = customView.findViewById(R.id.imageView1);
        img.setDeviceDPI(mainApp.dpiMultiplier);

        imgSrc = mainApp.book.getActiveImage();
        // Skips decoding when there is no image or its data is empty. A decode exception is
        // printed and leaves mainBitmap null, which disables sharing below.
        if (imgSrc != null && imgSrc.data.length != 0) {
            try {
                mainBitmap = mainApp.device.decodeBitmap(imgSrc);
                if (mainBitmap != null) {
                    img.setImageBitmap(mainBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Button buttonSave = customView.findViewById(R.id.buttonCancel);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToWord(false);
           }
        });
        buttonSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Shares to the favorite target only when the device offers one; otherwise returns
                // false so the long press is not consumed.
                if (!mainApp.device.isFavorShareImageAvailable()) return false;
                sendToWord(true);
                return true;
            }});

        APIWrap.setTooltipTextForButton(buttonSave, R.string.tooltip_share);

        if (mainBitmap != null && mainBitmap.getWidth() > 0 && mainBitmap.getHeight() > 0) {
            buttonSave.setEnabled(true);

            String short_name = mainApp.book.getActiveImageName();
            String need_name = (short_name != null ? short_name : "");
            // Keeps the last segment with its slash behind "..", so "img/pics/cover.jpg" at
            // 640x480 becomes "../cover.jpg 640x480".
            if (need_name.lastIndexOf('/') != -1)
                need_name = ".." + need_name.substring(need_name.lastIndexOf('/'));
            need_name += " " + Integer.toString(mainBitmap.getWidth()) + "x" + Integer.toString(mainBitmap.getHeight());
            resultText.setText(need_name);
        } else
            buttonSave.setEnabled(false);

        setColorForView(buttonSave);

        Button buttonOk = customView.findViewById(R.id.buttonOk);
        buttonOk.setTag(null);
        buttonOk.setEnabled(true);
        setColorForView(buttonOk);
        buttonOk.setOnClickListener(clickCloseAndCommand);
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);

        groupView = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        return res;
    }

    private void sendToWord(boolean toFavor) {
        String name = mainApp.book.getActiveImageName();
        // The lowercased name serves both for the extension test and as the source of the temp
        // file name.
        String ext = (name == null ? "" : name).toLowerCase();

        String fn = null;
        // known image formats are shared as original data, others re-encoded as PNG
        if (ext.endsWith(".jpeg") || ext.endsWith(".jpg") || ext.endsWith(".png") || ext.endsWith(".bmp") || ext.endsWith(".tif")) {
            // For example, "Images/Cover.JPG" is written raw to tmpPath + "/cover.jpg".
            String target = mainApp.device.tmpPath + "/" + baseName(ext);
            if (mainApp.device.setDataToFile(imgSrc.data, target))
                fn = target;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // fn is set only when both the PNG encoding and the file write succeed.
            if (mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) && mainApp.device.setDataToFile(stream.toByteArray(), imageFile))
                fn = imageFile;
        }

        // The dialog closes before sharing, whatever the outcome.
        close();

        if (fn != null) {
            // A long press picks the lastshareimage1 target and a plain tap picks image; a
            // successful open returns, and any failure falls through to the toast.
            if (mainApp.device.openExternal(fn, toFavor ? TCustomDevice.SHARE_OBJECT.lastshareimage1 : TCustomDevice.SHARE_OBJECT.image, null))
                return;
        }

        mainApp.device.showToast(mainApp.mainActivity, R.string.message_error_unknown);
    }

    /**
     * Drops everything up to the last '/' or '\'; with neither present pos is -1 and the whole
     * name is returned.
     */
    private static String baseName(String name) {
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(pos + 1);
    }

}
