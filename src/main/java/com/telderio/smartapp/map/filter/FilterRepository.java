/*
 * Loads the service groups from the API and turns each one into a ServiceViewModel that holds one
 * FilterItem per service. It reports the result through a Callback, which must be set with
 * setCallback before getServices is called.
 */
package com.telderio.smartapp.map.filter;

import android.content.Context;

import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.ServiceModel;
import com.telderio.smartapp.api.models.ServiceViewModel;
import com.telderio.smartapp.mvp.Repository;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilterRepository extends Repository {

    private Context mContext;
    private Callback mCallback;

    public FilterRepository(Context context) {
        mContext = context;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

public void getServices() {
    // The request runs on a new thread, and observeOn comes before the conversion steps, so the
    // mapping runs on the main thread. flatMapIterable splits the response into single
    // ServiceModels, map converts each, and toList gathers them again, so the callback receives
    // one list when the stream completes. Any error, including one thrown during conversion, goes
    // to onError instead.
    mApiProvider.services()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapIterable(list -> list)
            .map(serviceModel -> FilterRepository.this.getViewModel(serviceModel))
            .toList()
            .subscribe(
                    viewmodelList -> {
                        mCallback.onServicesReceived(viewmodelList);
                    },
                    e -> {
                        e.printStackTrace();
                        mCallback.onError();
                    }
            );
}

    private ServiceViewModel getViewModel(ServiceModel serviceModel) {
        ServiceViewModel serviceViewModel = new ServiceViewModel();
        serviceViewModel.name = serviceModel.displayName;
        // With no services the view model keeps its name, but filters is left unassigned.
        if (serviceModel.services == null) {
            return serviceViewModel;
        }
        serviceViewModel.filters = new ArrayList<>();
        for (ServiceModel.Service service : serviceModel.services) {
            FilterItem filterItem = new FilterItem();
            filterItem.title = service.displayName;
            filterItem.id = service.serviceId;
            filterItem.groupId = service.serviceGroupId;
            filterItem.url = service.url;
            serviceViewModel.filters.add(filterItem);
        }
        return serviceViewModel;
    }

    public interface Callback {

        void onServicesReceived(List<ServiceViewModel> services);

        void onError();
    }
}
