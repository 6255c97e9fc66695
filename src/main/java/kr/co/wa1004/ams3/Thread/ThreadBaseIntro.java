/*
 * Waits about one second on a low-priority daemon thread, then sends message code 0 to the given
 * handler, acting as a one-shot timer.
 */
package kr.co.wa1004.ams3.Thread;

import android.os.Handler;
import android.util.Log;

public class ThreadBaseIntro extends ThreadBase
{  
    public ThreadBaseIntro(Handler handlerObserver)
    {
        super(handlerObserver);
        mRunnableBase = new RunnableBaseIntro(this);
        mThreadBase = new ThreadBase(mRunnableBase);
        
        mThreadBase.setPriority(Thread.MIN_PRIORITY);
        mThreadBase.setDaemon(true);
        mThreadBase.start();
    }
    
        
    
    class RunnableBaseIntro extends RunnableBase
    {
        public RunnableBaseIntro(ThreadBase threadBase)
        {
            super(threadBase); 
        }
        
        public void run()
        {
            super.run();       
            
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                // An interrupted sleep is only logged; the message is still sent, possibly early.
                if (e != null && e.getLocalizedMessage() != null)
                    Log.d("AMS3", e.getLocalizedMessage());

            }
            
            mThreadBase.SendMessage(0);
        }
    }
}
