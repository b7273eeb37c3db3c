// Stand-in for Google Play services' PlaceLikelihoodBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceLikelihoodBuffer implements Result {
    private final List<PlaceLikelihood> likelihoods;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = likelihoods;
    }

    @Override
    public Status getStatus() {
        // Always success, even with no places, and release does nothing here.
        return new Status(0);
    }

    public int getCount() {
        return likelihoods.size();
    }

    public PlaceLikelihood get(int index) {
        return likelihoods.get(index);
    }

    public void release() {
    }
}
