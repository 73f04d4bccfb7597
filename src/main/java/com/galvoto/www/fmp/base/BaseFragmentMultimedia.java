package com.galvoto.www.fmp.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galvoto.fmp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes pictures with the camera or picks them from the gallery; either way it gets
 * the path of a local image file in onGetImageFromSystem.
 */
public abstract class BaseFragmentMultimedia extends BaseFragment {

    /** The gallery pick must be started with this request code. */
    public static final int REQUEST_PICK_IMAGE = 100;
    public static final int REQUEST_TAKE_PICTURE = 101;

    private String picturePath;

    /**
     * Called with the path of a local image file taken or picked.
     */
    protected abstract void onGetImageFromSystem(String path);

    /**
     * Opens the camera, which writes the picture into a new file of this app.
     */
    protected void dispatchTakePictureIntent() {
        try {
            File file = createImageFile();
            picturePath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (IOException e) {
            showAlert(getString(R.string.error), getString(R.string.picture_not_read));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PICTURE && picturePath != null) {
            if (resultCode == Activity.RESULT_OK)
                onGetImageFromSystem(picturePath);
            else
                new File(picturePath).delete();
            picturePath = null;
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            try {
                onGetImageFromSystem(copyToFile(data.getData()));
            } catch (IOException e) {
                showAlert(getString(R.string.error), getString(R.string.picture_not_read));
            }
        }
    }

    /**
     * Copies the picked image (a file:// or content:// uri) into a new file of this app.
     */
    private String copyToFile(Uri uri) throws IOException {
        File file = createImageFile();
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file.getAbsolutePath();
    }

    private File createImageFile() throws IOException {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = getActivity().getCacheDir();
        return File.createTempFile("fmp_", ".jpg", dir);
    }
}
