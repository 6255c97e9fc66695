/*
 * Base runnable that keeps the ThreadBase it reports through; its run does nothing.
 */
package kr.co.wa1004.ams3.Thread;

public class RunnableBase implements Runnable
{
    protected ThreadBase mThreadBase;
    
    public RunnableBase(ThreadBase basethread)
    {
        mThreadBase = basethread;
    }
    
    @Override
    public void run()
    {
        
    }
}
