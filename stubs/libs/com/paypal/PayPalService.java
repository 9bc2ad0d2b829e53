package com.paypal;

/**
 * Stand-in for PayPal's checkout: plain, since it is a billing service. It contacts nobody and
 * answers unpaid, unless a test's own call has set it to answer paid.
 */
public final class PayPalService {
    private static volatile boolean paid;

    private PayPalService() {
    }

    /** Asks for the order's amount to be paid; answers whether it was. */
    public static boolean pay(long orderId, double amount, String currencyCode) {
        return paid;
    }

    /** What every later pay call answers (a test's switch; false at start). */
    public static void setPaid(boolean paid) {
        PayPalService.paid = paid;
    }
}
