/*
 * Static helpers for Android bitmaps: they decode images from resources, files, assets, streams, a
 * URL, a directory or an installed package's icon, then scale, crop and join, rotate, copy or add
 * reflection and shadow effects, measure and shorten text, and save bitmaps to files. Most methods
 * report failure by returning null instead of throwing. A null bitmap and a recycled one are
 * treated the same through isRecycled. The stream loaders close the stream they decode, and the
 * scaling methods can hand their source to Recycler when asked to.
 */
package com.nordanor.livetvsingle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

public class BitmapUtils {

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private BitmapUtils() {
    }

	/**
	 * A null bitmap counts as recycled, so callers can test usability with a single call.
	 */
	public static boolean isRecycled(Bitmap bmp) {
    	boolean isRecycled = true;
    	if (bmp != null)
			isRecycled = bmp.isRecycled();
    	return isRecycled;
	}
    
    /**
     * A null drawable, or one whose bitmap is null or recycled, counts as recycled.
     */
    public static boolean isRecycled(BitmapDrawable drawable) {
    	boolean isRecycled = true;
    	if (drawable != null)
    		isRecycled = isRecycled(drawable.getBitmap());
    	
    	return isRecycled;
    }

    /**
     * An id of -1 means no resource and returns null without touching resources; RGB_565 uses half
     * the memory of ARGB_8888 but drops alpha.
     */
    static public Bitmap getBmpById(Context context, int rid) {
    	Bitmap bm = null;
    	if (rid != -1) {
    		InputStream is = null;
    		try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565; 
                opt.inPurgeable = true;
                opt.inInputShareable = true;
    			is = context.getResources().openRawResource(rid);
    			bm = BitmapFactory.decodeStream(is, null, opt);
    		} catch (Exception e) {
                e.printStackTrace();
    		} finally {
    			if (is != null) {
    				try {
						is.close();
					} catch (IOException e) {

					}
    			}
    		}
    	}
    	return bm;
    }
    
    /**
     * Orders files by lastModified ascending, so the oldest file sorts first and files with equal
     * times compare as 0.
     */
    private static class FileFirstModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			return arg0.lastModified() < arg1.lastModified() ? -1 : 
				   (arg0.lastModified() == arg1.lastModified()) ? 0 : 1;
		}
	}

    /**
     * The drawable is always built, even when decoding returns null, so it may wrap no bitmap.
     */
    @NonNull
    public static BitmapDrawable getBitmapDrawable4Res(final Context ctx, final int resID) {
        return new BitmapDrawable(ctx.getResources(), getBmpById(ctx,resID));
    }
    
    /**
     * Unlike the resource and stream loaders, this decodes as ARGB_8888 so transparency is kept; a
     * missing file or an out-of-memory error returns null.
     */
    static public Bitmap getBmpByPath(String path) {
    	Bitmap bm = null;
    	File file = new File(path);
    	if (file.exists()) {
    		InputStream fis = null;
    		try {
    			BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888; 
                opt.inPurgeable = true;
                opt.inInputShareable = true;
    			fis = new FileInputStream(file);
    			bm = BitmapFactory.decodeStream(fis, null, opt);
    		} catch (OutOfMemoryError e) {
    			e.printStackTrace();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {

					}
    			}
			}
    	}
    	return bm;
    }

    /**
     * Unlike getBitmapDrawable4Res, no Resources are passed, so the drawable gets no display
     * density from them.
     */
    static public Drawable getDrawableById(Context context, int rid) {
    	return new BitmapDrawable(getBmpById(context, rid));
    }
    
    /**
     * Stretches to an exact size without keeping the aspect ratio; a zero target becomes 1, so
     * 200x100 with target 100x0 scales by 0.5 and 0.01 to 100x1.
     */
    static public synchronized Bitmap getScaleBmp(Bitmap srcbmp, int target_w, int target_h,boolean isClear) {
    	Bitmap tBmp = null;
    	if (!isRecycled(srcbmp)) {
    		int width = srcbmp.getWidth();
        	int height = srcbmp.getHeight();
        	int newWidth = target_w == 0 ? 1: target_w;
        	int newHeight = target_h == 0 ? 1: target_h;
        	
        	if(width != newWidth || height != newHeight) {
        		float scaleWidth = ((float) newWidth) / width;
            	float scaleHeight = ((float) newHeight) / height;
            	
            	Matrix matrix = new Matrix();
            	matrix.postScale(scaleWidth, scaleHeight);
            	
            	Bitmap temp_bmp = Bitmap.createBitmap(srcbmp, 0, 0, width, height, matrix,true);
            	tBmp =  temp_bmp;
            	// The source is recycled only when createBitmap returned a different object,
            	// because createBitmap can hand back the source itself.
            	if (isClear && !srcbmp.equals(temp_bmp) && srcbmp.hashCode() != temp_bmp.hashCode()) {
            		Recycler.recycle(srcbmp);
				}            
        	} else {
        		// When the size already matches, the source itself is returned, so the caller must
        		// not recycle it separately.
        		tBmp =  srcbmp;
        	}
    	}    	
    	return tBmp;
    }
    
    /**
     * Only h drives the sample size: the first decode reads bounds without pixels, then outHeight
     * / h is used, e.g. 1080 / 200 gives 5, which the decoder rounds down to a power of two, 4.
     */
    static public Bitmap getBmpThumbnail(String path,int h,int w) {
    	int hh = h;
    	File file = new File(path);
		if (!file.exists()) {
			return null;
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// A target taller than the image gives a quotient of 0, which becomes 1 so the image
			// decodes at full size.
			opts.inSampleSize = (opts.outHeight / hh) != 0 ? (opts.outHeight / hh) : 1;
			opts.inJustDecodeBounds = false;
			Bitmap slt = BitmapFactory.decodeFile(path, opts);
			return slt;
		}
    }

    /**
     * Keeps the aspect ratio: 400x200 with target height 100 gives ratio 2, new width 200 and both
     * scales 0.5; a zero target keeps the height and returns the source unchanged.
     */
    static public synchronized Bitmap getScaleBmpByHeightAuto(Bitmap srcbmp, int target_h,boolean isClear) {
    	Bitmap tempBmp = null;
    	if (!isRecycled(srcbmp)) {
    		int height = srcbmp.getHeight();
        	int width = srcbmp.getWidth();
        	int newHeight = target_h == 0 ? height: target_h;
        	
        	if (height != newHeight) {
        		float widthheightp = (float)width/(float)height;
            	float newWidth = newHeight * widthheightp;
            	
            	float scaleWidth = ((float) newWidth) / width;
            	float scaleHeight = ((float) newHeight) / height;
            	
            	Matrix matrix = new Matrix();
            	matrix.postScale(scaleWidth, scaleHeight);
            	
            	Bitmap temp_bmp = Bitmap.createBitmap(srcbmp, 0, 0, width, height, matrix,true);
            	tempBmp = temp_bmp;
            	if (isClear && !srcbmp.equals(temp_bmp) && srcbmp.hashCode() != temp_bmp.hashCode()) {
            		Recycler.recycle(srcbmp);
				} 
        	} else {
        		tempBmp = srcbmp;
        	}    	
    	}    	
    	return tempBmp;
    }
    
    /**
     * Mirror of the height method: 400x200 with target width 100 gives ratio 0.5, new height 50
     * and both scales 0.25.
     */
    static public synchronized Bitmap getScaleBmpByWidthAuto(Bitmap srcbmp, int target_w,boolean isClear) {
    	Bitmap tempBmp = null;
    	if (!isRecycled(srcbmp)) {
    		int height = srcbmp.getHeight();
        	int width = srcbmp.getWidth();
        	int newWidth = target_w == 0 ? width: target_w;
        	
        	if (width != newWidth) {
        		float widthheightp = (float)height/(float)width;
            	float newHeight = newWidth * widthheightp;
            	
            	float scaleWidth = ((float) newWidth) / width;
            	float scaleHeight = ((float) newHeight) / height;
            	
            	Matrix matrix = new Matrix();
            	matrix.postScale(scaleWidth, scaleHeight);
            	Bitmap temp_bmp = Bitmap.createBitmap(srcbmp, 0, 0, width, height, matrix,true);
            	tempBmp = temp_bmp;
            	if (isClear && !srcbmp.equals(temp_bmp) && srcbmp.hashCode() != temp_bmp.hashCode()) {
            		Recycler.recycle(srcbmp);
				}
        	} else {
        		tempBmp = srcbmp;
        	}   	
    	}
    	      
    	return tempBmp;
    }    

    /**
     * Joins a strip of lbmp starting at l_bx with width l_ew and a strip of rbmp starting at r_bx
     * with width r_ew side by side, both cut to the shorter of the two heights; the strips must
     * lie inside their sources or createBitmap throws.
     */
    static public synchronized Bitmap getMixBmp(Bitmap lbmp, Bitmap rbmp, int l_bx, int l_ew, int r_bx,int r_ew) {
    	Bitmap tempBitmap = null;
    	if (!isRecycled(lbmp) && !isRecycled(rbmp)) {
    		final int half_length = Math.min(lbmp.getHeight(), rbmp.getHeight());
    		
    		Bitmap lpic = Bitmap.createBitmap(lbmp, l_bx, 0, l_ew, half_length);
    		Bitmap rpic = Bitmap.createBitmap(rbmp, r_bx, 0, r_ew, half_length);
				
    		final int nw = l_ew + r_ew;
    		final int nh = half_length;

    		// The result is RGB_565, so any transparency in either source is lost.
    		tempBitmap = Bitmap.createBitmap(nw, nh, Bitmap.Config.RGB_565);

    		Canvas cv = new Canvas(tempBitmap);
    		cv.drawBitmap(lpic, 0, 0, null);
    		// The right strip starts at x = l_ew, directly after the left one, giving a total
    		// width of l_ew + r_ew.
    		cv.drawBitmap(rpic, l_ew, 0, null);
    		cv.save(Canvas.ALL_SAVE_FLAG);
    		cv.restore();
    		
    		Recycler.addFlag_a(lpic);
			Recycler.addFlag_a(rpic);
    	}    	
    	return tempBitmap;
    }
    
    /**
     * The output keeps the source's width and height, so the corners of a rotated image that fall
     * outside are clipped, and the uncovered area stays transparent.
     */
    static public Bitmap rotate(Bitmap bmp, float rotate) {
    	Bitmap tmp_bmp = null;
    	if (!isRecycled(bmp)) {
    		Paint paint = new Paint();
    	    paint.setAntiAlias(true);
    	    int w = bmp.getWidth();
    	    int h = bmp.getHeight();
    	    tmp_bmp = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
    	    Canvas canvas = new Canvas(tmp_bmp);
    	    canvas.drawColor(Color.argb(0, 0, 0, 0));
    	    canvas.save();
    	    // Rotating about (w/2, h/2) turns the image around its centre rather than its top-left
    	    // corner.
    	    canvas.rotate(rotate, w/2, h/2);
    	    canvas.drawBitmap(bmp, 0, 0, paint);
    	    canvas.restore();
    	}
    	return tmp_bmp;
    }

    /**
     * Scaling to the source's own size with filtering produces a same-sized bitmap, or null for a
     * null or recycled source.
     */
    static public Bitmap getCopyBmp(Bitmap srcbmp) {
    	Bitmap tBmp = null;
    	if (!isRecycled(srcbmp)) {
        	tBmp = Bitmap.createScaledBitmap(srcbmp, srcbmp.getWidth(), srcbmp.getHeight(), true);
    	}
    	return tBmp; 
    }
    
    /**
     * The measured width is rounded up, e.g. 12.3 becomes 13; any exception, such as a null paint,
     * yields 0.
     */
    static public int getTextLength(String text, Paint paint) {
    	int length = 0;
    	try {
    		length = (int)Math.ceil(paint.measureText(text));
    	} catch (Exception e) {
    	}
    	return length;
    }
    
    static public int getTextHeight(Paint paint) {
    	int height = 0;
    	try {
    		Paint.FontMetrics fontMetrics = paint.getFontMetrics(); 
    		// top is negative above the baseline, so descent - top + 1 spans the full line; e.g.
    		// top -20.5 and descent 5.2 give 26.7, rounded up to 27.
    		height = (int)Math.ceil(fontMetrics.descent - fontMetrics.top + 1);
    	} catch (Exception e) {
    	}
    	return height;
    }
    
    static public Bitmap getBmpByDrawable(Drawable d) {
        Bitmap bitmap;
    	if (d == null) {
            return null;
        } else {
    		// createBitmap throws for a width or height of zero or less, which happens for
    		// drawables with no intrinsic size; that case returns null.
    		try
    		{
            	bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                    d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        	}
        	catch (Exception e)
        	{
    			e.printStackTrace();
        		return null;
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds must be set before drawing, otherwise the drawable draws into its current
            // bounds rather than filling the bitmap.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            return bitmap;
        }
    }
    
    /**
     * Renders an installed package's icon; an unknown package name throws, which is caught so that
     * null is returned.
     */
    static public Bitmap getBmpByPkg(Context context, String pkg) {
    	Bitmap bm = null;
    	PackageManager pm = context.getPackageManager();
    	try {
    		ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        	bm = getBmpByDrawable(pm.getApplicationIcon(appInfo));			
		} catch (Exception e) {
			e.printStackTrace();
		}	
    	return bm;
    }
    
    /**
     * Zero text size or zero width returns str unchanged, and text that already fits is returned
     * as is; e.g. with available 100, text 130 wide and "..." 15 wide, characters are dropped
     * until the width is 85 or less, then "..." is appended.
     */
    public static String subString(String str, int available, float text_size) {
    	if (text_size == 0 || available == 0) {
    		return str;
    	}
    	Paint paint = new Paint();
    	paint.setTextSize(text_size);	
    	int available_r = available;
		String subString = str;
		boolean bInsert = false;
		int length = getTextLength(subString, paint);
		// Drop trailing characters until the text plus "..." fits the available width
		while (length > available_r) {
			// The width of "..." is subtracted only once, on the first pass, so later passes
			// compare against the reduced limit.
			if(!bInsert)
				available_r = available - getTextLength("...", paint);
			bInsert = true;
			int strLen=subString.length()-1;
			// At least one character is kept: when a single character is left, the loop stops even
			// if it is still too wide.
			if(strLen<=0)
				break;
			subString = subString.substring(0, subString.length() - 1);
			 length = getTextLength(subString, paint);
		}
		if (bInsert) {
			subString = subString + "...";
		}
		return subString;
    }
    
    static public Bitmap getBmpFromAssets(Context context, String path) {
    	try {
			return getBmpByStream(context.getAssets().open(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * The stream is closed here in every case, so the caller gives up ownership of it.
     */
    static public Bitmap getBmpByStream(InputStream is) {
    	 Bitmap bm = null;
    	 try {
             BitmapFactory.Options opt = new BitmapFactory.Options();
             opt.inPreferredConfig = Bitmap.Config.RGB_565; 
             opt.inPurgeable = true;
             opt.inInputShareable = true;
             bm = BitmapFactory.decodeStream(is, null, opt);
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             if (is != null)
				 try {
					 is.close();
				 } catch (IOException e) {

				 }
         }
    	 return bm;
    }
    
    /**
     * With releaseOption true, the asset is first decoded with default options; an out-of-memory
     * error falls back to the RGB_565 path, which opens the asset again in its own stream.
     */
    static public Bitmap getBmpFromAssets(Context context, String path,boolean releaseOption) {
    	if (!releaseOption) {
    		return getBmpFromAssets(context, path);
		} else {
			InputStream in = null;
			Bitmap rBmp = null;
			try {
				in = context.getAssets().open(path);
				try {
					rBmp = BitmapFactory.decodeStream(in);
				} catch (OutOfMemoryError e) {
					rBmp = getBmpFromAssets(context, path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return rBmp;
		}
    }
    
    /**
     * The opened stream is passed to getBmpByStream, which closes it; a missing or unreadable file
     * returns null.
     */
    static public Bitmap getBitmapFromFile(File file) {
		if (file != null) {
			try {
				InputStream inputStream = new FileInputStream(file);
				return getBmpByStream(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
    
   static public Bitmap getBitmapFormUrl(String url) {
	   InputStream inputStream = null;
		try {
			// The return inside the try still runs the finally block, so the stream is closed
			// before the bitmap is returned.
			inputStream = NetUtils.getInputSreamFromService(url);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	        return bitmap;			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
   
   // Decodes the first file in dir whose name contains the last path segment of url
   static public Bitmap getBitmapDir(String url,File dir) {
	   if(url == null || dir == null) {
		   return null;
	   }
	   Bitmap retBmp = null;
       // The part after the last slash is used, e.g. "a/b/c.png" gives "c.png"; a url ending in
       // "/" gives an empty name and returns null.
       String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
   	   if (fileName == null || "".equals(fileName)) {
   		   return null;
		}
   	   try {
		   // dir.list returns null when dir is not a readable directory, and the order of its
		   // entries is not fixed, so "first" follows whatever order it returns.
		   String[] children = dir.list();
		   if (children == null || children.length <= 0 ) {
			   return null;
		   }
		   for(int i = 0; i < children.length; i++) {
			   // Matching uses contains, so "c.png" also matches names such as "xc.png.tmp".
			   if (children[i].contains(fileName)) {
				File file = new File(dir.getPath() + File.separator + children[i]);
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			   }
		   }
		} catch (Exception e) {
			retBmp = null;
			e.printStackTrace();
		}
       
       
       return retBmp;
   }
   
   static public void saveBitmap(File file,Bitmap bmp) {
	   if (bmp == null || file == null) {
		return;
	   }
	  FileOutputStream fos = null;
	   try {
		   // The format comes from a lowercase substring of the name: ".png" gives PNG, where the
		   // quality value has no effect because PNG is lossless, and every other name gives JPEG
		   // at quality 100.
		   if (file.getName().toLowerCase().contains(".png")) {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 0, fos);
		   } else if (file.getName().toLowerCase().contains(".jpeg")) {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		   } else if (file.getName().toLowerCase().contains(".jpg")) {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		   } else {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		  }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
   }
	
   /**
    * The output is height + height/6 tall; e.g. height 600 gives 700 rows, the original in rows 0
    * to 599, a 4-row gap, then the bottom half flipped from row 604, clipped to the 96 rows left.
    */
   public static Bitmap getReflection(Bitmap originalImage) {
   	if (originalImage == null) {
		return null;
	}
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(height + height / 6), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		Paint cPaint = new Paint();
		cPaint.setAlpha(150);
		cPaint.setAntiAlias(true);
		canvas.drawBitmap(originalImage, 0, 0, null);

		Paint defaultPaint = new Paint();
		// The default paint is opaque black, so the gap between the image and its reflection
		// starts as a dark band.
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		// The gradient runs from white at the bottom edge of the original to transparent just past
		// the end of the output.
		Shader shader = new LinearGradient(0, originalImage.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, Color.WHITE
						, 0x00000000, Shader.TileMode.MIRROR);

		cPaint.setShader(shader);
		// DST_IN keeps existing pixels but multiplies their alpha by the gradient, further scaled
		// by the paint alpha of 150, so the gap and reflection fade out towards the bottom.
		cPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()+ reflectionGap, cPaint);

		return bitmapWithReflection;
	}
   
   /**
    * A BlurMaskFilter with OUTER blur makes extractAlpha return an alpha mask that is larger than
    * the source and blurred only outside its shape.
    */
   public static Bitmap getShadowBitmap(Bitmap sourceBitmap,int radius) {
	   if (sourceBitmap == null) {
		  return null;
	  }
	Paint cPaint = new Paint();
	MaskFilter maskfileter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
	 
	 cPaint.setMaskFilter(maskfileter);
	 
	 int[] offsetXY = new int[2];
	 Bitmap shadowBitmap = sourceBitmap.extractAlpha(cPaint, offsetXY); 
	 Bitmap bitmapWithReflection = Bitmap.createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	 Canvas canvas = new Canvas(bitmapWithReflection);
	 // The source is drawn at (radius, radius) so that the mask, drawn over it from (0, 0),
	 // surrounds it as a glow instead of covering it.
	 canvas.drawBitmap(sourceBitmap, radius, radius, null);
	 canvas.drawBitmap(shadowBitmap, 0, 0, null);
	 
	 return bitmapWithReflection;
  }   
}
