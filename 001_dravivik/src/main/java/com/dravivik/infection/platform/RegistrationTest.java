/*
 * Exercises the RSA key classes of the standard Java security API: it generates a key pair, writes
 * each key's encoded bytes to a file, initialises a cipher with the private key, and rebuilds both
 * keys from their encodings through KeyFactory. main runs test once, logs any exception and then
 * exits the JVM. Progress goes only to fine-level log output, which the default INFO level hides.
 */
package com.dravivik.infection.platform;

import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

/**
 * Tests for using key generation and encryption.
 */
public class RegistrationTest {

	private static final Logger logger = Logger.getLogger(RegistrationTest.class.getName());

    /**
     * Main.
     * @param args
     */
    public static void main(String args[]) {
        try {
			new RegistrationTest().test();
        } catch (Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
        // Exits with status 0 even when the test threw, since the exception is only logged.
        System.exit(0);
    }

    /**
     * Constructor.
     */
    public RegistrationTest() {
		super();
    }

    /**
     * Execute tests.
     * @throws Exception 
     */
    public void test() throws Exception {
        logger.fine("" + this + "..");
        // Neither key size nor provider is set, so both come from the installed security provider
        // defaults.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        KeyPair keyPair = keyGen.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        // getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
        // the formats the key specs below expect.
        byte privateKeyData[] = privateKey.getEncoded();
        PublicKey publicKey = keyPair.getPublic();
        byte publicKeyData[] = publicKey.getEncoded();
        logger.fine("Private: " + privateKey);
        logger.fine("Public: " + publicKey);
        // Absolute paths; if the /temp directory is missing, FileOutputStream throws and the test
        // stops before the cipher step.
        this.saveKey(privateKeyData, "/temp/private.key");
        this.saveKey(publicKeyData, "/temp/public.key");
        Cipher cipher = Cipher.getInstance("RSA");
        logger.fine("Cipher: " + cipher);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Rebuilds the keys from the in-memory byte arrays, not from the written files, to show
        // the encodings round-trip.
        PrivateKey loadedPrivate = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyData));
        logger.fine("Loaded private: " + loadedPrivate);
        keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(publicKeyData);
        PublicKey loadedPublic = keyFactory.generatePublic(pubSpec);
        logger.fine("Loaded public: " + loadedPublic);
        logger.fine("SUCCESS.");
	}

    /**
     * Save a key to a file.
     * @param key
     * @param filePath
     * @throws Exception 
     */
    private void saveKey(byte[] key, String filePath) throws Exception {
		// Creates the file, or overwrites an existing one at the same path.
		FileOutputStream fout = new FileOutputStream(filePath);
        fout.write(key);
        fout.close();
        logger.fine("Key saved: " + filePath);
	}

}
