/*
 * Plain enum with no fields; only the chosen constant carries meaning.
 */
package br.lanvevo.gps;

/**
 * Location source of a BaseActivity: one LocationManager provider, or the Play services fused
 * provider.
 */
public enum GPSMode {
	GPS_PROVIDER,
	NETWORK_PROVIDER,
	FUSION_LOCATION_PROVIDER
}
