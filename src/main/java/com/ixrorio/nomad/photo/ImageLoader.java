package com.ixrorio.nomad.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

/* Loads images in a background thread and caches them in memory and on disk. */
public class ImageLoader {

    /**
     * Keyed by url. Entries are added from the loader thread and read on the caller's thread.
     */
    private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>(); 

    private File cacheDir;

    PhotoQueue photoQueue = new PhotoQueue();

    private PhotoLoaderThread photoLoaderThread=new PhotoLoaderThread();

    public ImageLoader(Context context){
        // One below normal priority so decoding competes less with the UI thread.
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);

        // use external storage when mounted, otherwise the app cache directory
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    "ixrorio");

        } else {
        
            cacheDir = context.getCacheDir();
        }
        // Created once here; later disk writes assume the directory exists.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Shows the image for the url, from memory if cached, otherwise queued for loading.
     * @param url : image address
     * @param imageView : view that shows the image
     */
    public void DisplayImage(String url, ImageView imageView) {

        boolean hit;
        Bitmap cached;
        synchronized (cache) {
            hit = cache.containsKey(url);
            cached = cache.get(url);
        }
        if (hit) {
            imageView.setImageBitmap(cached);

        } else {

            queuePhoto(url, imageView);

        }
    }

    /**
     * Queues the image for the loader thread, replacing older requests of the same view.
     * @param url : image address
     * @param imageView : view that shows the image
     */
    private void queuePhoto(String url, ImageView imageView) {
        // A view can wait for only one url, so its older pending requests are dropped first.
        photoQueue.removePhoto(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView);

        synchronized (photoQueue.photoStack) {
            photoQueue.photoStack.push(p);
            photoQueue.photoStack.notifyAll();
        }


        // A Thread can be started only once, so it starts on the first request and later calls
        // skip this.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }


    private Bitmap getBitmap(String url) {
        // disk cache file is named by the url's hash
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        // Disk hit first. decodeFile returns null when the file does not exist, which falls
        // through to the download.
        Bitmap b = decodeFile(f);
        if(b != null)
            return b;

        //from web
        InputStream is = null;
        try {

            URL imageUrl = new URL(url);
            is=imageUrl.openStream();		
            // The download is written to disk first and then decoded from there, so it is scaled
            // and cached the same way as a disk hit.
            OutputStream os = new FileOutputStream(f);


            Utils.CopyStream(is, os);


            os.close();

            Bitmap bitmap = decodeFile(f);
            return bitmap;

        } catch (Exception ex){
           ex.printStackTrace();
            f.delete();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close(); 
                } catch (IOException e) {
                }

            }
        }
    }  

    //decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f) {
        FileInputStream stream1 = null;
        Bitmap bitmap =null;
        
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // First pass reads only the image size, without allocating pixels.
            o.inJustDecodeBounds = true;
            stream1=new FileInputStream(f);
		
            BitmapFactory.decodeStream(stream1, null, o);

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=70;
            int width_tmp=o.outWidth, height_tmp=o.outHeight; 
            int scale=1; 
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            // the bounds pass has consumed the stream, so read the file again
            try {
                stream1.close();
            } catch (IOException e) {
            }
            stream1=new FileInputStream(f);

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            bitmap=BitmapFactory.decodeStream(stream1, null, o2); 
        } catch (FileNotFoundException e) {
        }
        finally{
            if(stream1!=null)
            	try {
                    stream1.close();
                } catch (IOException e) {
                }
        }
        return bitmap;
    }


    /**
     * A pending request: image address and target view.
     */
    private class PhotoToLoad {

        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u; 
            imageView = i;
        }
    }


    /**
     * Stack of pending requests.
     */
    class PhotoQueue{
        private Stack<PhotoToLoad> photoStack=new Stack<PhotoToLoad>();

        public void removePhoto(ImageView view) {
            // The index advances only when nothing was removed, because remove shifts the later
            // entries down.
            synchronized (photoStack) {
                for(int j=0 ;j <photoStack.size();){
                    if(photoStack.get(j).imageView==view)
                        photoStack.remove(j);
                    else ++j;
                }
            }
        }
    }

    class PhotoLoaderThread extends Thread {
        public void run() {
            try {
                while(true)
                {
                    // Waits until queuePhoto pushes and notifies.
                    synchronized(photoQueue.photoStack){
                        if(photoQueue.photoStack.size()==0)
                            photoQueue.photoStack.wait();
                    }
                    if(photoQueue.photoStack.size()!=0) {
                        PhotoToLoad photoToLoad;
                        synchronized(photoQueue.photoStack) {
                            // Last in, first out: the most recent request is loaded first.
                            photoToLoad=photoQueue.photoStack.pop();
                        }
                        
                        Bitmap bmp = getBitmap(photoToLoad.url);
                        // Stored even when loading failed, so a null bitmap can be cached for that
                        // url.
                        synchronized (cache) {
                            cache.put(photoToLoad.url, bmp);
                        }
                        Object tag = photoToLoad.imageView.getTag();
                        // only show it if the view still wants this url
                        if(tag != null && ((String)tag).equals(photoToLoad.url)) {

                            ImageDisplayTask  b = new ImageDisplayTask (bmp,photoToLoad.imageView); 
                            // The view's context must be an Activity, since it is cast to one
                            // here.
                            Activity a=(Activity)photoToLoad.imageView.getContext();

                            a.runOnUiThread(b);
                        }
                    }
                    // Checked after each item, so stopThread takes effect once the current image
                    // finishes or while the thread is waiting.
                    if(Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) { }
        }
    }

    public void stopThread()
    {
        photoLoaderThread.interrupt();
    }


    /**
     * Sets the bitmap on the view; runs on the UI thread.
     */
    class ImageDisplayTask  implements Runnable {
        private Bitmap bitmap;
        private ImageView imageView; 
        public ImageDisplayTask (Bitmap b, ImageView i){
            bitmap=b; 
            imageView=i;
        }
        public void run()
        {
            if(bitmap!=null)
                imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * Deletes every file in cacheDir, including ones this loader did not write.
     */
    public void clearCache() {

        //clear memory cache
        synchronized (cache) {
            cache.clear();
        }

        //clear SD cache
        File[] files=cacheDir.listFiles();
        if(files!=null){
			for (File f : files) {
				f.delete();
            }
        }
    }	  

}
