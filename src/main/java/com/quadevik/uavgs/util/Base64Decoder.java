/*
 * Decodes Base64 text (A-Z, a-z, 0-9, +, /) held as bytes. decode passes the whole array to
 * decodeBytes, which trims trailing '=' and whitespace while counting the '=' signs. It then maps
 * each character to 6 bits, skipping whitespace, and emits three bytes per four characters plus
 * one or two bytes for a padded tail. Any other character returns null, and input shorter than
 * four bytes gives an empty array.
 */
package com.quadevik.uavgs.util;

/**
 * A decoder class for BASE64.
 *
 */
public class Base64Decoder {

  private static final byte[] ALPHABET = {
      (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
      (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
      (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
      (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
      (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
      (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
      (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
      (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
      (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1',
      (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
      (byte) '8', (byte) '9', (byte) '+', (byte) '/'
  };


  /**
   * Decode the encoded data for output.
   *
   * @param   data    the encoded data.
   *
   * @return an array containing the decoded data, or null if the data contains an invalid character.
   */
  public static byte[] decode(byte[] data) {
    return decodeBytes(data, data.length);
  }

  private static byte[] decodeBytes(byte[] data, int size) {
    byte[] bytes;
    // The buffer holds three bytes per four raw input bytes; padding and whitespace only shorten
    // the output, so the final copy trims it to marker.
    int maxLength = size / 4 * 3;
    int marker = 0;
    byte[] tmp;
    int pad = 0;

    if (0 == maxLength)
      return new byte[0];

    tmp = new byte[maxLength];

    // 计算等于的个数
    while (data[size - 1] == '=' || data[size - 1] == '\n' || data[size - 1] == '\r' || data[size - 1] == ' ' || data[size - 1] == '\t'){
      if (data[size - 1] == '=')
        pad++;
      size--;
    }

    int idx = 0, value = 0;
    for (int i = 0; i < size; i++){
      byte c = data[i];

      if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
        continue;

      if (c >= 'A' && c <= 'Z'){
        c -= 'A';
      }else if (c >= 'a' && c <= 'z'){
        // 'a' is 97, so subtracting 71 gives 26; digits add 4, so '0' (48) becomes 52, keeping the
        // order A-Z, a-z, 0-9, +, /.
        c -= 71;
      }else if (c >= '0' && c <= '9'){
        c += 4;
      }else if (c == '+'){
        c = 62;
      }else if (c == '/'){
        c = 63;
      }else { // 过滤异常字符
        return null;
      }

      // value is never cleared; older bits shift out past bit 31, and the masks read only the low
      // 24 bits, which hold the last four characters.
      value = (value << 6) | (0xff & c);
      if (idx % 4 == 3){
        tmp[marker++] = (byte) ((value & (255 << 16)) >> 16);
        tmp[marker++] = (byte) ((value & (255 << 8)) >> 8);
        tmp[marker++] = (byte) (value & 255);
      }

      idx++;
    }

    if (pad > 0){
      // Shifting 6 bits per '=' aligns the leftover characters as if the group were full: "TWE="
      // gives 19, 22, 4, so 79236 becomes 5071104 and yields bytes 77 and 97.
      value <<= (6 * pad);
      tmp[marker++] = (byte) ((value & (255 << 16)) >> 16);

      if (pad == 1)
        tmp[marker++] = (byte) ((value & (255 << 8)) >> 8);
    }

    bytes = new byte[marker];
    System.arraycopy(tmp, 0, bytes, 0, marker);
    return bytes;
  }
}
