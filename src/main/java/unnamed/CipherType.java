package unnamed;

public enum CipherType {

  /** AES-CBC with PKCS#7 padding. */
  AES_CBC_PKCS7Padding(new CipherFactory(25), /* minVersionCode= */ 1),

  /** AES-GCM with no padding. */
  AES_GCM_NoPadding(new CipherFactory(26), /* minVersionCode= */ 23);

  final StorageCipher storageCipher;
  /**
   * Declared per constant: 1 for CBC and 23 for GCM.
   */
  final int minVersionCode;

  CipherType(StorageCipher storageCipher, int minVersionCode) {
    this.storageCipher = storageCipher;
    this.minVersionCode = minVersionCode;
  }

}
