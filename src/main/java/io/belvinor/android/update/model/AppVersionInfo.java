/*
 * Immutable holder of an app id, a ROM info string and a version code. Its mutable Builder only
 * produces an instance once all three values have been set.
 */
package io.belvinor.android.update.model;

public final class AppVersionInfo {

  private final String appId;
  private final String romInfo;
  private final long versionCode;

  public AppVersionInfo(String appId, String romInfo, long versionCode) {
    this.appId = appId;
    this.romInfo = romInfo;
    this.versionCode = versionCode;
  }

  public final String getAppId() {
    return this.appId;
  }

  public final String getRomInfo() {
    return this.romInfo;
  }

  public final long getVersionCode() {
    return this.versionCode;
  }

  public static final class Builder {

    private String appId;

    private String romInfo;

    /**
     * A boxed Long, so an unset value stays null and build() can tell it apart from a real code
     * such as 0.
     */
    private Long versionCode;

    public final void setAppId(String appId) {
      this.appId = appId;
    }

    public final void setRomInfo(String romInfo) {
      this.romInfo = romInfo;
    }

    public final void setVersionCode(Long versionCode) {
      this.versionCode = versionCode;
    }

    /**
     * Checks appId, then romInfo, then versionCode, so when several are missing the exception
     * names the first one. The setters return void, so calls on a Builder cannot be chained.
     */
    public final AppVersionInfo build() {
      String appIdValue = this.appId;
      if (appIdValue == null) {
        throw new IllegalArgumentException("Please specific appId");
      }
      String romInfoValue = this.romInfo;
      if (romInfoValue == null) {
        throw new IllegalArgumentException("Please specific romInfo");
      }
      Long versionCodeValue = this.versionCode;
      if (versionCodeValue == null) {
        throw new IllegalArgumentException("Please specific versionCode");
      }
      return new AppVersionInfo(appIdValue, romInfoValue, versionCodeValue);
    }
  }
}
