/*
 * One static MeasureNetController, created at class load, shared through GlobalHolder.controller.
 */
package measure.net;

/*--------测速相关全局变量定义--------*/
public abstract class GlobalHolder {

    public static final MeasureNetController controller = new MeasureNetController();

}
