/*
 * Connects the app's screen to a handheld reader chosen earlier, passes barcode and RFID reads up
 * to the parent activity, and shows the link state on a Bluetooth icon. The constructor picks the
 * reader by the index in the launching intent. It registers this object as a listener on the
 * reader and on its RFID and barcode modules, and starts the reader in barcode mode. Reader
 * callbacks then forward scan data to the parent's ReceiveAtidBarcode and ReceiveAtidRfid and
 * redraw the icon through SetBluetoothStatus. onDestroy must be called to remove the listeners and
 * recycle the icon bitmaps.
 */
package kr.co.wa1004.ams3.Manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.angelnet.library.Service.ServiceBluetooth;
import com.ellevio.app.atx.activity.DeviceManageActivity;
import com.ellevio.app.atx.activity.view.BaseView;
import com.ellevio.app.atx.activity.view.ViewInventory;
import com.ellevio.app.atx.data.GlobalData;
import com.ellevio.lib.module.barcode.ATBarcode;
import com.ellevio.lib.module.barcode.event.IATBarcodeEventListener;
import com.ellevio.lib.module.barcode.types.BarcodeType;
import com.ellevio.lib.module.rfid.uhf.ATRfidUhf;
import com.ellevio.lib.module.rfid.uhf.event.IATRfidUhfEventListener;
import com.ellevio.lib.reader.ATEAReader;
import com.ellevio.lib.reader.event.IATEAReaderEventListener;
import com.ellevio.lib.reader.params.NotifyMethod;
import com.ellevio.lib.reader.types.KeyState;
import com.ellevio.lib.reader.types.KeyType;
import com.ellevio.lib.reader.types.OperationMode;
import com.ellevio.lib.transport.types.ConnectState;
import com.ellevio.lib.types.ActionState;
import com.ellevio.lib.types.ResultCode;

import kr.co.wa1004.ams3.ActivityRouteCheck;
import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.CommonDefine;
import kr.co.wa1004.ams3.R;

public class ManagerBluetoothAtid implements BaseView.IATEAReader , IATEAReaderEventListener, ViewInventory.ISetWriteMemoryListener,  IATRfidUhfEventListener, IATBarcodeEventListener 
{
    /**
     * Stays null when the launching intent carried no reader index; getReader returns this field,
     * so the mode and alert methods depend on it.
     */
    public ATEAReader mReader;
    protected ServiceBluetooth mServiceBluetooth;
    
    protected ImageView mIvBluetooth;
    protected Bitmap mBitmapBluetoothBlack, mBitmapBluetoothRed, mBitmapBluetoothGreen, mBitmapBluetoothBlue;
    
    /**
     * Holds the most recently constructed instance, so other code can reach the current manager
     * statically.
     */
    public static ManagerBluetoothAtid mManagerBluetooth;
    protected ActivityRouteCheck mActivityParent;
    private NotifyMethod mNotifyMethod;
    /**
     * Records which mode was last requested, and is set whether or not the switch succeeded.
     */
    private boolean mIsModeBarcode = true;
    
    
    
    public ManagerBluetoothAtid(ActivityRouteCheck activityParent, Intent intent)
    {
        mActivityParent = activityParent;
        mManagerBluetooth = this;
        
        // All icon bitmaps are decoded before any status is shown, since SetBluetoothStatus draws
        // from these fields.
        mBitmapBluetoothBlack = BitmapFactory.decodeResource(CommonData.GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_gray);
        mBitmapBluetoothRed = BitmapFactory.decodeResource(CommonData.GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_red);
        mBitmapBluetoothGreen = BitmapFactory.decodeResource(CommonData.GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_connecting);
        mBitmapBluetoothBlue = BitmapFactory.decodeResource(CommonData.GetActivityCurrent().getResources(), R.drawable.icon_bluetooth_blue);
        
        mIvBluetooth = (ImageView)mActivityParent.findViewById(R.id.main_iv_bluetooth);
        mIvBluetooth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("블루투스버튼", "눌림쓰");
                Intent intent = new Intent(mActivityParent, DeviceManageActivity.class);
                intent.putExtra("RESULT", "MAIN");
                // Opens the device management screen with RESULT set to MAIN, then finishes the
                // parent activity right away.
                mActivityParent.startActivityForResult(intent, 303042560);
                mActivityParent.finish();
            }
        });
        
        // The icon starts gray and changes only once a reader is attached or a state callback
        // arrives.
        SetBluetoothStatus(CommonDefine.BLUETOOTH_STATUS_OFF);
        
        
        if(intent != null)
        {
            // -1 is the default when the extra is absent, so a missing or negative index leaves
            // mReader null and skips all listener setup.
            int nPosition = intent.getIntExtra("selected reader" , -1);
            if(nPosition >= 0)
            {
                mReader = GlobalData.ReaderManager.get(nPosition);
                
                try
                {
                    // Any exception in the following calls is swallowed, so the icon stays red
                    // while setup stops at the failing call.
                    SetBluetoothStatus(CommonDefine.BLUETOOTH_STATUS_CONNECTED);
                    
                    mReader.addListener(this);
                    mReader.getRfidUhf().addListener(this);
                    mReader.getBarcode().addListener(this);
                    // The reader starts in barcode mode, which matches the initial value of
                    // mIsModeBarcode.
                    mReader.setOperationMode(OperationMode.Barcode);
                    getReader().setUseActionKey(true);
                    
                    Log.d("리더기", "리더기 연결 성공");
                    
                }
                catch (Exception e)
                {
                }
                
            }            
        }
            
        // This runs after the reader is attached; with no reader it stores null, and later
        // GetSoundVibrator calls try again.
        mNotifyMethod = GetSoundVibrator();
    }
    
    
    
    public ServiceBluetooth GetServiceBluetooth()
    {
        return mServiceBluetooth;
    }
    
    
    
    /**
     * Listeners are removed before the bitmaps are recycled, and each bitmap field is nulled after
     * recycling so a second call skips it.
     */
    public void onDestroy()
    {
        if(mReader != null)
        {
            mReader.removeListener(this);
            mReader.getRfidUhf().removeListener(this);
            mReader.getBarcode().removeListener(this);
        }

        if(mBitmapBluetoothBlack != null)
        {
            mBitmapBluetoothBlack.recycle();
            mBitmapBluetoothBlack = null;
        }
      
        if(mBitmapBluetoothRed != null)
        {
            mBitmapBluetoothRed.recycle();
            mBitmapBluetoothRed = null;
        }
      
        if(mBitmapBluetoothGreen != null)
        {
            mBitmapBluetoothGreen.recycle();
            mBitmapBluetoothGreen = null;
        }
      
        if(mBitmapBluetoothBlue != null)
        {
            mBitmapBluetoothBlue.recycle();
            mBitmapBluetoothBlue = null;
        }
    }
    
    /**
     * Tries up to 10 times. Each pass stops early if the reader already reports barcode mode;
     * otherwise it requests the mode and waits 100 ms, so the caller can block about one second.
     * The flag is set to barcode even if every attempt fails or the reader is null, because
     * exceptions are swallowed.
     */
    public void SetModeBarcode()
    {
        try
        {
            for (int nTry = 0; nTry < 10; nTry++)
            {
                if(getReader().getOperationMode() == OperationMode.Barcode)
                {
                    break;  
                }

                getReader().setOperationMode(OperationMode.Barcode);
                Thread.sleep(100);
            }
        }
        catch (Exception e)
        {
        }
        
        mIsModeBarcode = true;
    }
    
    public void setModeRfid()
    {
        try
        {
            // Normal is the non-barcode mode used for RFID reads; unlike SetModeBarcode, it is
            // requested once and the result is not checked.
            getReader().setOperationMode(OperationMode.Normal);
            
        }
        catch (Exception e)
        {
        }
        
        mIsModeBarcode = false;
    }
    
    /**
     * Returns the cached alert setting once one is stored. Otherwise it reads the setting only
     * while the reader is idle (ActionState.Stop) and then waits 100 ms. It returns null without
     * caching when there is no reader, the reader is busy or the read throws, so a later call
     * retries.
     */
    public NotifyMethod GetSoundVibrator()
    {
        if(mNotifyMethod != null)
        {
            return mNotifyMethod;
        }
        
        if(getReader() != null)
        {
            if(getReader().getAction() == ActionState.Stop)
            {
                try
                {
                    mNotifyMethod = getReader().getAlertNotify();
                    Thread.sleep(100);
                    
                    return mNotifyMethod;
                }
                catch (Exception e)
                {
                    return null;
                }                
            }
            else
            {
                return null;
            }
            
        }
        else
        {
            return null;
        }
    }


    /**
     * Only OFF shows the gray icon; RETRY, CONNECTING, CONNECTED and LEADER all show the red one,
     * and any other value leaves the icon unchanged.
     */
    protected void SetBluetoothStatus(int nStatus)
    {
        switch (nStatus)
        {
        case CommonDefine.BLUETOOTH_STATUS_OFF:
            mIvBluetooth.setImageBitmap(mBitmapBluetoothBlack);
            break;
            
        case CommonDefine.BLUETOOTH_STATUS_RETRY:
            mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
            break;
            
        case CommonDefine.BLUETOOTH_STATUS_CONNECTING:
            mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
            break;
            
        case CommonDefine.BLUETOOTH_STATUS_CONNECTED:
            mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
            break;
            
        case CommonDefine.BLUETOOTH_STATUS_LEADER:
            mIvBluetooth.setImageBitmap(mBitmapBluetoothRed);
            break;            
            
        }
    }

	@Override
	public void onBarcodeReadData(ATBarcode atBarcode, BarcodeType barcodeType,
			String symbology, String barcodeData, Object tag) {
        
		// Only the decoded text reaches the parent; the barcode type, symbology and tag are not
		// passed on.
		mActivityParent.ReceiveAtidBarcode(barcodeData); 
        
	}



	/**
	 * Access results, power gain changes and the write-memory callback below are accepted but do
	 * nothing.
	 */
	@Override
	public void onRfidUhfAccessResult(ATRfidUhf atRfidUhf,
			ResultCode resultCode, ActionState actionState, String epcId,
			String data, Object tag) {
		
		
	}



	@Override
	public void onRfidUhfPowerGainChanged(ATRfidUhf atRfidUhf,
			int powerGain, Object tag) {


		
	}



	@Override
	public void onRfidUhfReadTag(ATRfidUhf atRfidUhf, String epcData,
			Object tag) {
		
		String epc = epcData;
		// A null value or a value of any other length is dropped without notice. For example, a
		// 28-character value becomes the 24 characters the parent receives.
		if((epcData == null) || (epcData.length() != 28)) {
			return;
		}

		// Only 28-character tag data is accepted; the first 4 characters are dropped
		epc = epcData.substring(4, epcData.length());


        mActivityParent.ReceiveAtidRfid(epc);
		
	}

    
	/**
	 * Action, battery, key and operation mode events are received but ignored.
	 */
	@Override
	public void onReaderActionChanged(ATEAReader reader, ResultCode code,
			ActionState action, Object tag) {
		
	}



	@Override
	public void onReaderBatteryState(ATEAReader reader, int nPowerState,
			Object tag) {
		
	}



	@Override
	public void onReaderKeyChanged(ATEAReader reader, KeyType key,
			KeyState keyState, Object tag) {

	}



	@Override
	public void onReaderOperationModeChanged(ATEAReader reader,
			OperationMode mode, Object tag) {
		
	}



	@Override
	public void onReaderStateChanged(ATEAReader reader, ConnectState state,
			Object tag) {		
        // Connected maps to LEADER and Connecting maps to RETRY, and both are drawn red. Only
        // Disconnected returns the icon to gray, and any other state leaves it unchanged.
        if ( state == ConnectState.Disconnected ) {
            SetBluetoothStatus(CommonDefine.BLUETOOTH_STATUS_OFF);
        } else if ( state == ConnectState.Connected ) {
            SetBluetoothStatus(CommonDefine.BLUETOOTH_STATUS_LEADER);
        }else if ( state == ConnectState.Connecting ) {
            SetBluetoothStatus(CommonDefine.BLUETOOTH_STATUS_RETRY);
        }
	}
	
	/**
	 * Returns null when no reader was selected at construction.
	 */
	@Override
	public ATEAReader getReader() {
		return mReader;
	}



	@Override
	public void onSetWriteMemory(String data)
	{
	
		
	}

}
