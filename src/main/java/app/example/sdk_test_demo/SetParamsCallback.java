/*
 * Carries the goods price saved in SetParamsDialog back to the screen that opened it.
 */
package app.example.sdk_test_demo;

/**
 * @描述：SetParamsDialog 传参回调(商品价格)
 */
public interface SetParamsCallback {
    void setParamsCallback(int goodsPrice);
}
