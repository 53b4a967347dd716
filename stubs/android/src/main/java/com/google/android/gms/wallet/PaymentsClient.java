// Stand-in for Google Pay's com.google.android.gms.wallet.PaymentsClient (play-services-wallet is not served here).
// No Google Pay exists on this device: isReadyToPay answers false. Only test code may change sReadyToPay
// (by reflection).
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static boolean sReadyToPay = false;

    final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(sReadyToPay);
    }
}
