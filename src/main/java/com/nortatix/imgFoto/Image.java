/*
 * Decodes an image file, scales it to exactly the requested width and height, and rotates it
 * according to the file's EXIF orientation tag. The result is kept in the bitmap field and
 * returned. retornaImagem returns the text after the last dot.
 */
package com.nortatix.imgFoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class Image{
	
	private String mine;
    private Bitmap bitmap;
    
	/**
	 * The scale factors are target over source size. For example, a 4000×3000 file asked for
	 * 800×600 gives 0.2 on both axes. Unequal factors stretch the image. If the first call fails,
	 * the result is null.
	 */
	public Bitmap setResizeBitmap(File arquivo, int width, int height){
	    try{
			int x, y;
			
			bitmap = BitmapFactory.decodeFile(arquivo.getPath());
						    
			x = bitmap.getWidth();
			y = bitmap.getHeight();
			
			float scaleWidth = ((float) width) / bitmap.getWidth();
			float scaleHeight = ((float) height) / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(scaleWidth, scaleHeight);
							
	        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, x, y, matrix, true);
					               
            // When fixMatrix rotates, it recycles rotateBitmap and returns a new bitmap.
            Bitmap fixMatrix = fixMatrix(arquivo, rotateBitmap);
			// The source is recycled only after a separate scaled copy exists. On an exception the field
			// keeps its last value.
			if(fixMatrix != bitmap){
				bitmap.recycle();
			}
			
			bitmap = fixMatrix;
		}catch(Exception e){
								
		}
		
		return bitmap;
	}
	public String retornaImagem(String uri){
        // The result goes to a local variable, not the mine field. For example, photo.jpg gives
        // jpg, and a name without a dot comes back whole.
        String[] pontos = uri.split("\\.");
		String mine = pontos[pontos.length - 1];
		return mine;
	}
	
	

	/**
	 * Only the 90, 180 and 270 rotation tags produce a new bitmap, and the input is then recycled,
	 * so the caller must use only the return value. Any other tag returns the input unchanged.
	 */
	private static Bitmap fixMatrix(File f, Bitmap bmp) throws IOException {
     
		ExifInterface ei = null;
		boolean fixed = true;
		
		Matrix matrix = new Matrix();

		// The tag is read from the file, not the bitmap. An IOException propagates to
		// setResizeBitmap's catch.
		ei = new ExifInterface(f.getPath());
		Bitmap rotatedBitmap = null;
		
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:                
                 matrix.postRotate(90);
                 break;
            case ExifInterface.ORIENTATION_ROTATE_180:                
                 matrix.postRotate(180);
                 break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                 matrix.postRotate(270);
                 break;
            default:
                 fixed = false;
                 break;
         }


         if(fixed){
           rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
  	       bmp.recycle();
         }else{
        	 rotatedBitmap = bmp;
         }

		return rotatedBitmap;
	}
	

	/**
	 * @return the mine
	 */
	public String getMine() {
		return mine;
	}
	
	/**
	 * @param mine the mine to set
	 */
	public void setMine(String mine) {
		this.mine = mine;
	}
}
