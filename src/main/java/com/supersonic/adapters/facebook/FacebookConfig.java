/*
 * Holds the Facebook adapter's settings as a lazily created singleton and defines the keys the
 * base config class validates. placementId is mandatory and must be a non-empty string, while
 * maxAdsPerIteration and appId are optional and not checked. After validation, FacebookAdapter
 * reads the placement ID and the interstitial ads-per-iteration cap from here.
 */
package com.supersonic.adapters.facebook;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookConfig extends AbstractAdapterConfig {

	// Provider name
	private final String PROVIDER_NAME = "Facebook";

	// Keys for Facebook configuration
	private final String PLACEMENT_ID = "placementId";
	private final String APP_ID = "appId";

	// Singleton Instance Handling
	private static FacebookConfig mInstance;

	private FacebookConfig() {
	}

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public synchronized static FacebookConfig getConfigObj() {
		if (mInstance == null) {
			mInstance = new FacebookConfig();
		}
		return mInstance;
	}

	@Override
	protected String getProviderName() { return PROVIDER_NAME; }

	@Override
	protected ArrayList<String> initializeMandatoryFields() {
		ArrayList<String> mandatoryFields = new ArrayList<>();
		mandatoryFields.add(PLACEMENT_ID);
		return mandatoryFields;
	}

	@Override
	protected ArrayList<String> initializeOptionalFields() {
		ArrayList<String> optionalFields = new ArrayList<>();
		optionalFields.add("maxAdsPerIteration"); // for IS
		optionalFields.add(APP_ID);
		return optionalFields;
	}

	@Override
	protected void validateOptionalField(JSONObject providerSettings, String key, ConfigValidationResult validationResult) {
	}

	@Override
	protected void validateMandatoryField(JSONObject providerSettings, String key, ConfigValidationResult validationResult) {
		try {
			// optString yields an empty string for a missing key, which the non-empty check then
			// rejects, so an absent key and a blank one are treated alike.
			String mandatoryField = providerSettings.optString(key);

			// Only placementId gets a content check; any other mandatory key passes here.
			if (PLACEMENT_ID.equals(key)) {
				validatePlacementId(mandatoryField, validationResult);
			}
		} catch (Throwable e) {
			// in case there was exception when trying to get the key.
			validationResult.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
		}
	}

	@Override
	protected void adapterPostValidation(JSONObject providerSettings, ConfigValidationResult validationResult) {

	}

	private void validatePlacementId(String placementId, ConfigValidationResult validationResult) {
		validateNonEmptyString(PLACEMENT_ID, placementId, validationResult);
	}

	//Externally Exposed Getters
	int getMaxISAdsPerIteration() {
		return getMaxISAdsPerIterationToPresent();
	}

	public String getPlacementId() {
		// Reads from the interstitial section of mProviderSettings filled by the base class,
		// giving an empty string when the key is absent.
		return mProviderSettings.getInterstitialSettings().optString(PLACEMENT_ID);
	}


}
