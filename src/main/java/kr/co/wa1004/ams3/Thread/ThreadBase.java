/*
 * Base for background jobs that report to a Handler by message code. A subclass built with a
 * Handler creates a second ThreadBase around its runnable and starts that one as the worker. The
 * runnable sends results through the outer object's SendMessage, so messages reach the outer
 * Handler. Destroy on the outer object raises its exit flag and waits for the worker to finish.
 */
package kr.co.wa1004.ams3.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.wa1004.ams3.Common.CommonHashMapData;

public class ThreadBase extends Thread
{
    protected Handler mHandlerParent;
    protected RunnableBase mRunnableBase;
    /**
     * The worker thread; it is null inside the worker itself and after Destroy.
     */
    protected ThreadBase mThreadBase;
    protected Boolean mIsExit;
    public CommonHashMapData mCommonHashMapDataResponse;

    protected int mResponseReturnCode;
    protected String mStrResponseReturnMessage;
    
    public void SetResponseReturnCode(int nResultCode)
    {
        mResponseReturnCode = nResultCode;
    }
    
    public void SetResponseReturnMessage(String strResultData)
    {
        mStrResponseReturnMessage = strResultData;
    }
    
    public int GetResponseReturnCode()
    {
        return mResponseReturnCode;
    }
    
    public String GetStrResponseReturnMessage()
    {
        return mStrResponseReturnMessage;
    }
        
    public ThreadBase(Handler handlerParent)
    {
        mHandlerParent = handlerParent;
        mThreadBase = null;
        mRunnableBase = null;
        mCommonHashMapDataResponse = new CommonHashMapData();
        mIsExit = false;
    }
    
    /**
     * Wraps a runnable as the worker thread; the handler, response map and exit flag stay null
     * here, so messages sent on this object are dropped.
     */
    public ThreadBase(Runnable runnable)
    {
        super(runnable);
    }

    public void Destroy()
    {
        SetExit(true);
        
        if(mThreadBase != null)
        {
            try
            {
                // Blocks the caller until the worker's run returns; an interrupt is swallowed and
                // the references are still cleared.
                mThreadBase.join();
            }
            catch (Exception e)
            {
            }
            mRunnableBase = null;
            mThreadBase = null;
        }
    }
    
    public void SetExit(boolean nExit)
    {
        // The flag is guarded by this object's lock, so a value set on one thread is seen on
        // another.
        synchronized (this)
        {
            mIsExit = nExit;
        } 
    }

    public boolean GetExit()
    {
        synchronized (this)
        {
            return mIsExit;
        }  
    }
    

    /**
     * Takes a message from the shared pool; with no handler the message is discarded, and any send
     * failure is ignored.
     */
    public void SendMessage(int nIndex)
    {
        Message msg = Message.obtain();
        msg.what = nIndex;  
        
        if(mHandlerParent != null)
        {
            try
            {
                mHandlerParent.sendMessage(msg);
            }
            catch (Exception e)
            {
            }            
        } 
    } 

    
    public void SendMessage(int nIndex, String strObject)
    {
        Message msg = Message.obtain();
        msg.what = nIndex;  
        msg.obj = strObject;
        
        if(mHandlerParent != null)
        {
            try
            {
                mHandlerParent.sendMessage(msg);
            }
            catch (Exception e)
            {
            }            
        } 
    } 
    
    
    public void SendMessage(int nIndex, Bundle bundle)
    {
        Message msg = Message.obtain();
        msg.what = nIndex;  
        // The bundle travels in obj rather than as message data, so the receiver must read it from
        // msg.obj.
        msg.obj = bundle;
        
        if(mHandlerParent != null)
        {
            try
            {
                mHandlerParent.sendMessage(msg);
            }
            catch (Exception e)
            {
            }            
        } 
    } 
    
    
    public void SendMessage(int nIndex, Object obj)
    {
        Message msg = Message.obtain();
        msg.what = nIndex;  
        msg.obj = obj;
        
        if(mHandlerParent != null)
        {
            try
            {
                mHandlerParent.sendMessage(msg);
            }
            catch (Exception e)
            {
            }            
        } 
    } 
}
