/*
 * A Runnable that holds a start and end position, a database helper and a string callback. Its
 * run() logs the start position when the thread begins.
 */
package vstc.TUVC.mvp.thread;

import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class SavaDateThread  implements Runnable{
    private int startPostion,endPositon;
    private MyDBUtils dbUtils;
    private RxOnFinishListenner<String> callBack;
    public SavaDateThread(int startPostion,int endPositon,MyDBUtils dbUtils ,RxOnFinishListenner<String> callBack){
        this.startPostion=startPostion;
        this.endPositon=endPositon;
        this.dbUtils=dbUtils;
        this.callBack=callBack;
    }
    @Override
    public void run() {
       LogTools.print("开启一条线程="+startPostion);

    }
}
