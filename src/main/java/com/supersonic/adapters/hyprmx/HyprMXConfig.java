package com.supersonic.adapters.hyprmx;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lazily created singleton holding HyprMX rewarded-video settings; getConfigObj is synchronized so
 * concurrent first calls share one instance.
 */
public class HyprMXConfig extends AbstractAdapterConfig{

    private final String KEY_DISTRIBUTOR_ID = "distributorId";
    private final String KEY_PROPERTY_ID = "propertyId";
    public final String PROVIDER_NAME = "HyprMX";
    
    /**
     * Public and mutable, so code outside getConfigObj can replace the instance.
     */
    public static HyprMXConfig mInstance = null; 

    private HyprMXConfig() {
    }

    public static synchronized HyprMXConfig getConfigObj() {
        if (mInstance == null) {
            mInstance = new HyprMXConfig();
        }

        return mInstance;
    }

    @Override
    protected String getProviderName() {
        return this.PROVIDER_NAME;
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<String>();
        mandatoryFields.add(KEY_PROPERTY_ID);
        mandatoryFields.add(KEY_DISTRIBUTOR_ID);
        // requestUrl must be present but, unlike the two IDs, is not checked for an empty value in
        // validateMandatoryField.
        mandatoryFields.add("requestUrl");
        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<String>();
        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        return optionalFields;
    }

    @Override
    protected void validateMandatoryField(JSONObject jsonObject, String key, ConfigValidationResult validationResult) {
        try {
            // optString returns an empty string for a missing key, so absent IDs fail the
            // non-empty check rather than throwing.
            String value = jsonObject.optString(key);
            if (KEY_DISTRIBUTOR_ID.equals(key)) {
                validateNonEmptyString(KEY_DISTRIBUTOR_ID, value, validationResult);
            } else if (KEY_PROPERTY_ID.equals(key)) {
                validateNonEmptyString(KEY_PROPERTY_ID, value, validationResult);
            }
        } catch (Throwable t) {
            validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
        }
    }

    @Override
    protected void validateOptionalField(JSONObject jsonObject, String key, ConfigValidationResult validationResult) {
        //optional fields are not validated
    }

    @Override
    protected void adapterPostValidation(JSONObject jsonObject, ConfigValidationResult validationResult) {
        //no need to validate any other fields
    }

    /**
     * Reads from rewarded-video settings; an absent key yields an empty string.
     */
    public String getDistributorId() {
        return mProviderSettings.getRewardedVideoSettings().optString(KEY_DISTRIBUTOR_ID);
    }

    public String getPropertyId() {
        return mProviderSettings.getRewardedVideoSettings().optString(KEY_PROPERTY_ID);
    }

    public void setDistributorId(String distributorId) {
        mProviderSettings.setRewardedVideoSettings(KEY_DISTRIBUTOR_ID, distributorId);
    }

    public void setPropertyId(String propertyId) {
        mProviderSettings.setRewardedVideoSettings(KEY_PROPERTY_ID, propertyId);
    }

    /**
     * Package-private wrappers exposing the base class limits to the adapter.
     */
    int getMaxVideos() {
        return getMaxVideosToPresent();
    }

    int getMaxAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }
}
