package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Crypto criteria of the MCU selector: an IP is a crypto IP when its name contains any of
 * AES, CRYP, DES/TDES, HASH, HMAC, MD5, RNG or SHA.
 */
public class McuCryptoFilter {
	private static final String[] CRYPTO_IPS = { "AES", "CRYP", "DES", "HASH", "HMAC", "MD5", "RNG", "SHA" };

	/** @return the names of the crypto IPs of the list, in its order */
	public static List<String> getCryptoIpListFromPeriphsList(List<PeriphInfo> periphs) {
		List<String> cryptoIps = new ArrayList<String>();
		for (PeriphInfo periph : periphs) {
			for (String ip : CRYPTO_IPS) {
				// The test is a case-insensitive substring match, so "tdes" matches through "DES".
				// The break keeps each peripheral from being added more than once.
				if (periph.getName().toUpperCase().contains(ip)) {
					cryptoIps.add(periph.getName());
					break;
				}
			}
		}
		return cryptoIps;
	}
}
