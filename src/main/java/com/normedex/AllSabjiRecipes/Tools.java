/*
 * Picks a free "image-<n>.jpg" path in a "Good Morning" folder on external storage, creating the
 * folder first if it does not exist.
 */
package com.normedex.AllSabjiRecipes;

import android.os.Environment;

import java.io.File;
import java.util.Random;

public class Tools {
    public static final String SavedFile= Environment.getExternalStorageDirectory()+File.separator+"Good Morning";
    public static String getFileName(){

        File f=new File(SavedFile);

        if (!f.exists()){

            f.mkdirs();

        }

        // Seeded with 10000, so each call draws the same number sequence and the loop walks past
        // names already on disk.
        Random random=new Random(10000);

        File fileName=new File(f,"image-"+random.nextInt()+".jpg");

        while (fileName.exists()){

            fileName=new File(f,"image-"+random.nextInt()+".jpg");

        }


        return fileName.getAbsolutePath();

    }
}
