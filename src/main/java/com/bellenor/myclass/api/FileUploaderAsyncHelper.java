/*
 * Turns local images or bitmaps into files in a cache directory and attaches them to a loopj
 * RequestParams for upload. Images given by path are first decoded at a reduced sample size. They
 * are then scaled down to fit the requested box and written under a name taken from the MD5 hex of
 * the path. The dealBitmap route also caps the encoded size near 800 KB by shrinking both sides.
 * The upload format chosen in the constructor decides both the compress format and the content
 * type sent with each file.
 */
package com.bellenor.myclass.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUploaderAsyncHelper {
	private String cacheFilePath = "";
	//缓存文件数量限制
	private int maxCacheNum = 200;
	private String uploadFormat = ".jpg";
	private String ContentType = "image/jpeg";
	
	/**
	 * Only ".jpg" and ".png" are honoured; any other format leaves the JPEG defaults in place.
	 */
	public FileUploaderAsyncHelper(String cacheFilePath, int maxCacheNum, String uploadFormat){
		this.cacheFilePath = cacheFilePath;
		this.maxCacheNum = maxCacheNum;
		if(".jpg".equals(uploadFormat)){
			this.uploadFormat = uploadFormat;
			this.ContentType = "image/jpeg";
		}else if(".png".equals(uploadFormat)){
			this.uploadFormat = uploadFormat;
			this.ContentType = "image/png";
		}
	}
	
	public void addBitmapParamsToRequestParams(RequestParams mRequestParams, String key, Bitmap bm){
		try{
			// The name is fixed, so each call writes over the same cache file.
			String fileName = "head"+uploadFormat;
			File file = dealBitmap(fileName, bm);
			if(mRequestParams != null){
				mRequestParams.put(key, file, ContentType);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addSingelFileParamsToRequestParams(RequestParams mRequestParams, String localUrl, String key, int requestWidth, int requestHeight){
		try{
			Bitmap resizeBitmap = resizeBitmap(localUrl, requestWidth, requestHeight);
			// Hashing the path gives a stable file name per source image, so uploading the same
			// path again reuses one cache file. This route goes through saveBitmap, so no 800 KB
			// cap is applied.
			MessageDigest md      = MessageDigest.getInstance("MD5");
			byte[]        results = md.digest(localUrl.getBytes("UTF-8"));
			String        fileName   = byteArrayToHexString(results)+uploadFormat;
			File file = saveBitmap(fileName, resizeBitmap);
			if(mRequestParams != null){
				mRequestParams.put(key, file, ContentType);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Fields are named file1, file2 and so on in list order. One exception stops the loop, so
	 * images after a failing one are not added, while those already put stay in the params.
	 */
	public void addFileParamsToRequestParams(RequestParams mRequestParams, ArrayList<String> localUrls, int requestWidth, int requestHeight){
		if(mRequestParams != null){
			try{
				int size = localUrls.size();
				for(int i=0; i<size; i++){
					String localUrl = localUrls.get(i);
					Bitmap resizeBitmap = resizeBitmap(localUrl, requestWidth, requestHeight);
					MessageDigest md      = MessageDigest.getInstance("MD5");
					byte[]        results = md.digest(localUrl.getBytes("UTF-8"));
					String        fileName   = byteArrayToHexString(results)+uploadFormat;
					File file = dealBitmap(fileName, resizeBitmap);
					// The resized bitmap is no longer needed once it is encoded to a file;
					// recycling frees its pixels before the next image is decoded.
					resizeBitmap.recycle();
					mRequestParams.put("file"+(i+1), file, ContentType);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 得到指定大小的file
	 * @param fileName
	 * @param resizeBitmap
	 * @return File
	 */
	private File dealBitmap(String fileName, Bitmap resizeBitmap){
		//设置文件大小限制为800K
		double maxSize = 800.00;
		File f = null;
		FileOutputStream fOut = null;  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();    
		// The whole image is encoded at quality 100 into memory first, so its byte count can be
		// checked before anything is written.
		resizeBitmap.compress(".png".equals(uploadFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);   
		byte[] b = baos.toByteArray();  
		//图片大小(KB)
		double mid = b.length/1024;  
		//判断剪切后的大小是否大于最大值,大于的话就压缩  
		if (mid > maxSize) {
			// Pixel count grows with the square of each side, so dividing both sides by sqrt(i)
			// targets maxSize. For 1600 KB, i is 2 and each side shrinks by about 1.41, halving
			// the pixels. The shrunk bitmap is re-encoded by saveBitmap and its final size is not
			// checked again.
			double i = mid / maxSize; 
			//长宽同时压缩
			Bitmap newBm = zoomImage(resizeBitmap, resizeBitmap.getWidth() / Math.sqrt(i), resizeBitmap.getHeight() / Math.sqrt(i));
			f = saveBitmap(fileName, newBm);
		}else{
			File dir = new File(cacheFilePath); 
			if (!dir.exists()) {  
				dir.mkdirs();
			}
			// Under the cap, the bytes already encoded are written as they are, avoiding a second
			// compress.
			f = new File(cacheFilePath + File.separator + fileName);
			try {  
				f.createNewFile();  
				fOut = new FileOutputStream(f);  
				fOut.write(b);
				fOut.flush();  
			} catch (IOException e) {  
				// A failed write returns null instead of the file.
				f = null;
				e.printStackTrace();  
			} finally {  
				try {  
					if(fOut != null){
						fOut.close();  
					}  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}  
		}
		return f;
	}
	
	/**
	 * Returns a new bitmap drawn through a scale matrix; this method does not recycle the source.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			  double newHeight) {
			 // 获取这个图片的宽和高
			 float width = bgimage.getWidth();
			 float height = bgimage.getHeight();
			 // 创建操作图片用的matrix对象
			 Matrix matrix = new Matrix();
			 // 计算缩放比例
			 float scaleWidth = ((float) newWidth) / width;
			 float scaleHeight = ((float) newHeight) / height;
			 // 缩放图片动作
			 matrix.postScale(scaleWidth, scaleHeight);
			 Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
			   (int) height, matrix, true);
			 return bitmap;
	}
	
	/**
	 * 传入本地图片路径，resize到指定大小,再在尺寸上fit指定大小
	 * @param bmUrl
	 * @param requestWidth
	 * @param requestHeight
	 * @return Bitmap 指定大小的尺寸
	 */
	private Bitmap resizeBitmap(String bmUrl, int requestWidth, int requestHeight) {
		  BitmapFactory.Options opts = new BitmapFactory.Options();   
	      // The first decode reads only the image dimensions into opts, so the sample size can be
	      // picked before any pixels are loaded.
	      opts.inJustDecodeBounds = true;
	      BitmapFactory.decodeFile(bmUrl, opts);        		
	      opts.inSampleSize = computeScale(opts, requestWidth, requestHeight);   
	      opts.inJustDecodeBounds = false;   
	      Bitmap bm = BitmapFactory.decodeFile(bmUrl, opts);  
	      Matrix  matrix    = new Matrix();
	      // Sampling divides only by whole numbers, so a second exact scale makes the image fit.
	      // Rates at or above 1 are dropped, so small images are never enlarged.
	      float  scaleRate = getFitRate(requestWidth, requestHeight, bm);	      
	      scaleRate = scaleRate >= 1 ? 1 : scaleRate;			
	      if(!(scaleRate >= 1)){
		        matrix.postScale(scaleRate, scaleRate);
		        Bitmap bmNew = Bitmap.createBitmap(bm, 0, 0,
		                bm.getWidth(), bm.getHeight(), matrix, true);
				bm.recycle();
				bm = bmNew;	      	
	      }
	      return bm;
	}
	
	/**
	 * 计算缩放比例
	 * @param requestWidth
	 * @param requestHeight
	 * @param bm
	 * @return fitRate
	 */
	private float getFitRate(int requestWidth, int requestHeight,
			Bitmap bm) {
		    // Taking the smaller of the two ratios makes both sides fit. A 1600x1600 bitmap with
		    // an 800x600 request gives 0.5 and 0.375, so 0.375 is used.
		    float scaleW = (float)requestWidth/bm.getWidth();
		    float scaleH = (float)requestHeight/bm.getHeight();
		    float fitRate = scaleW > scaleH?scaleH:scaleW;
		    return fitRate;
	    }

	/**
	 * 计算采样比例(取整)
	 * @param options
	 * @param requestWidth
	 * @param requestHeight
	 * @return inSampleSize
	 */
	private int computeScale(BitmapFactory.Options options,
			int requestWidth, int requestHeight) {
		int inSampleSize = 1;
		// A zero request side would divide by zero below, so no sampling is done.
		if(requestWidth == 0 || requestHeight == 0){
			return inSampleSize;
		}
		int bitmapWidth  = options.outWidth;
		int bitmapHeight = options.outHeight;
		if(bitmapWidth > requestWidth || bitmapHeight > requestHeight){
			// The short side is compared with the requested width and the long side with the
			// requested height. The smaller rounded ratio wins, so the image is sampled down less
			// rather than more. For example, 4000x3000 against 1000x800 gives round(3000/1000)=3
			// and round(4000/800)=5, so 3 is used.
			int bitmapMinSide = bitmapWidth < bitmapHeight ? bitmapWidth : bitmapHeight;
			int bitmapMaxSide = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
			int scaleW = Math.round(bitmapMinSide/(float)requestWidth);
			int scaleH = Math.round(bitmapMaxSide/(float)requestHeight);
			inSampleSize = scaleW > scaleH ? scaleH : scaleW;
		}
		return inSampleSize;
	}
	
	/** 
	 * 保存图片到本地文件夹 
	 * @param filename
	 * @param bit 
	 * @return 
	 */  
	public File saveBitmap(String filename,Bitmap bit) {  
		File f = null;
		FileOutputStream fOut = null;  
		File dir = new File(cacheFilePath); 
		if (!dir.exists()) {  
			dir.mkdirs();
		}
		f = new File(cacheFilePath + File.separator + filename);  
		try {  
			f.createNewFile();  
			fOut = new FileOutputStream(f);  
			// Encodes straight to the file at quality 100; PNG ignores the quality value.
			bit.compress(".png".equals(uploadFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOut);  
			fOut.flush();  
		} catch (IOException e) {  
			f = null;
			e.printStackTrace();  
		} finally {  
			try {
				if(fOut != null){
					fOut.close();  
					}  
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}  
		return f;  
	}

	private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	/**
	 * Each byte becomes two lowercase hex characters, so an MD5 digest gives a 32-character name.
	 */
	private String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}
	
	private String byteToHexString(byte b) {
		int        n  = b;
		// Bytes are signed, so negatives are moved into 0..255 first: -1 becomes 255, giving "ff".
		if (n < 0) {
			n = 256 + n;
		}
		int        d1 = n / 16;
		int        d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

}
