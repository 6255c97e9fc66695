/*
 * Downloads a product image for a scanned tag on a background thread and reports the outcome by
 * message. The constructor starts the worker at once. The worker checks the network, parses the
 * tag into mInfoTag, names the image after the parsed company and item codes, decodes the download
 * and hands it to the result detail screen. It then sends MSG_BONIMAGE_COMPLETE or MSG_ERROR to
 * the handler.
 */
package kr.co.wa1004.ams3.Thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.wa1004.ams3.ActivityRouteCheckResultDetail;
import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.Common.CommonNetwork;
import kr.co.wa1004.ams3.Common.CommonString;
import kr.co.wa1004.ams3.Common.InfoTag;

public class ThreadBaseBonImage extends ThreadBase
{  
    String mStrTagID = "";
    InfoTag mInfoTag = new InfoTag();
    
    public ThreadBaseBonImage(Handler handlerObserver, String strTagID)
    {
        super(handlerObserver);
        // Assigned before the worker starts, so the worker reads this tag rather than the empty
        // default.
        mStrTagID = strTagID;
        
        mRunnableBase = new RunnableBaseBonImage(this);
        mThreadBase = new ThreadBase(mRunnableBase);
        
        mThreadBase.setPriority(Thread.MIN_PRIORITY);
        // A daemon worker does not keep the process alive once the other threads end.
        mThreadBase.setDaemon(true);
        mThreadBase.start();
    }
    
    
    @Override
    public void Destroy()
    {
        // The worker is joined first, so mInfoTag is cleared only after the download has finished
        // using it.
        super.Destroy();
        if(mInfoTag != null)
        {
            mInfoTag = null;
        }
    }
        
    class RunnableBaseBonImage extends RunnableBase
    {
        public RunnableBaseBonImage(ThreadBase threadBase)
        {
            super(threadBase); 
        }
        
        public void run()
        {
            super.run();
            
            boolean bRet = SetProcessBonImage();
            if(bRet == true)
            {
                // mThreadBase here is the inherited field holding the outer object, whose handler
                // receives the message.
                mThreadBase.SendMessage(CommonDefine.MSG_BONIMAGE_COMPLETE);
            }
            else 
            {
                mThreadBase.SendMessage(CommonDefine.MSG_ERROR);
            }
        }
        
        private boolean SetProcessBonImage()
        {
            boolean bRet = false;
            URL url;
            
            try
            {
                // Each failed check returns false early, and run turns that into MSG_ERROR.
                bRet = CommonNetwork.IsNetworkConnected();
                if(bRet == false)
                {
                    return false;
                }
                
                // ParseTag fills mInfoTag, whose values build the image name; for example, company
                // 123 and item 45 give 0000000123 followed by 0000000045 before .png.
                bRet = CommonData.ParseTag(mStrTagID, mInfoTag);
                if(bRet == false)
                {
                    return false;
                }
                
                // Image name: zero-padded company code followed by zero-padded item code
                url = new URL("http://www.maker.example/Genuine/" + 
                              CommonString.Lpad("" + mInfoTag.mCompany, '0', 10) +
                              CommonString.Lpad("" + mInfoTag.mItem, '0', 10) + ".png");            
                
                URLConnection conn = url.openConnection();
                conn.connect();
        
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream()); 
                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                // The bitmap is handed to the detail screen from this worker thread. If decoding
                // fails, the value passed is null and the method still returns true.
                ActivityRouteCheckResultDetail.mActivity.SetBitmapProduct(bitmap);     
                bis.close();
            }
            catch (MalformedURLException e)
            {
                // URL and I/O failures both map to false; other runtime exceptions are not caught
                // here.
                return false;
            }
            catch (IOException e)
            {
                return false;
            }

            return true;
        }
    }
}
