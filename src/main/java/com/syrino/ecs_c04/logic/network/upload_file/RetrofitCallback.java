/*
 * Forwards every Retrofit response to onSuccess, HTTP error statuses included, so subclasses see
 * non-2xx replies there too. Failures go to the abstract onFailure.
 */
package com.syrino.ecs_c04.logic.network.upload_file;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调：每个应答都交给onSuccess
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public abstract void onFailure(Call<T> call, Throwable t);
}
