package com.mitevex.train.sdsf.tools;

/**
 * Payments that JS starts on the player screen with an order string from the server.
 */
public interface IPayService {
    void startAliPay(String orderInfoStr);

    void startWXPay(String orderInfoStr);
}
