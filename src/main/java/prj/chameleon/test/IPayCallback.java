package prj.chameleon.test;

/**
 * Hears how a test-channel purchase ended, as a Constants.Pay code.
 */
public interface IPayCallback {

    /**
     * stateCode is a Constants.Pay code such as PAY_SUCCESS or PAY_CANCEL.
     */
    void onFinished(int stateCode);
}
