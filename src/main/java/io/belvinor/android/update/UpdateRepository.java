/*
 * Builds and runs the update-check request. UpdateManager.install stores the app's AppVersionInfo
 * through setParams. fetchUpgrade then sends its rom, appId and buildNo values as parameters to
 * the chosen host and returns the response as a Single that fails if no Upgrade is emitted.
 */
package io.belvinor.android.update;

import io.belvinor.android.update.model.AppVersionInfo;
import io.belvinor.android.update.model.Upgrade;

import http.client.HttpManager;
import http.client.core.ApiClient;
import http.client.core.ClientConfig;
import app.request.GetRequest;
import io.reactivex.Single;

public final class UpdateRepository {
    public static AppVersionInfo params;
    public static final UpdateRepository instance = new UpdateRepository();
    private static final ApiClient client;

    private UpdateRepository() {
    }

    public final Single<Upgrade> fetchUpgrade() {
        // isDownloading throws NotInstalledException before install; while the stored beta flag is
        // set the beta host is queried. The system properties point both hosts elsewhere.
        GetRequest<Upgrade> request = client.request(UpdateManager.isDownloading()
            ? System.getProperty("update.beta.url", "https://api-beta.updates.example/1.0/settings/checkUpdate")
            : System.getProperty("update.url", "https://api.updates.example/1.0/settings/checkUpdate"), Upgrade.class);
        // params is read here without a check, so fetchUpgrade relies on setParams having run
        // first, which install does.
        request.addParam("rom", params.getRomInfo());
        request.addParam("appId", params.getAppId());
        request.addParam("buildNo", params.getVersionCode());
        return request.execute().singleOrError();
    }

    public final void setParams(AppVersionInfo params) {
        UpdateRepository.params = params;
    }

    static {
        // One ApiClient, named and given the default config, is created when the class loads and
        // shared by every fetch.
        ApiClient apiClient = HttpManager.getClient("belvinor-android-update");
        apiClient.init(ClientConfig.factory.createDefault());
        client = apiClient;
    }
}
