package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.util.StringUtils;
import com.yuntongxun.ecsdk.core.storage.AccountStorage;
import com.yuntongxun.ecsdk.core.storage.StorageManager;

public final class IntConfigHolder {
	
	private AccountStorage accountStorage;
    
    /**
     * Created eagerly when the class loads, so StorageManager.getAccountStorage() runs at that
     * point.
     */
    private static IntConfigHolder instance=new IntConfigHolder();
    
    public static IntConfigHolder getInstance(){
        return instance;
    }
    
    private IntConfigHolder(){
    	if(accountStorage == null){
            this.accountStorage = StorageManager.getAccountStorage();
        }
    }
    
    /**
     * get the Int Config
     * 
     * @return the stored int value
     */
    public synchronized int getIntConfig() {
    	// The stored value must be an Integer or absent. Any other type throws ClassCastException
    	// at this cast.
    	return StringUtils.toInt((Integer) accountStorage.getConfigStore().get(1));
    }
    
    /**
     * set the Int Config
     * @param value the value to store
     */
    public synchronized void setIntConfig(int value) {
    	accountStorage.getConfigStore().set(1, value);
    }

}
