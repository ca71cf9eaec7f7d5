/*
 * Standard Base64 encoding with '=' padding, driven by lookup tables. Static initializers fill a
 * decode table that maps each alphabet character to its 6-bit value, with -1 for the other entries
 * from 0 to 254. They also fill an encode table that maps 0..63 to A-Z, a-z, 0-9, '+' and '/'.
 * encodeBytes turns each 3-byte group into 4 characters and pads the final one or two bytes.
 */
package com.torvedor.nmsy.utils.encoding;

/**
 * Encodes byte arrays as standard Base64 text.
 */
public final class Base64Codec
{
    /** Decoding table */
    private static byte[] decodeTable=new byte[27599];
    /** Encoding table */
    private static byte[] encodeTable=new byte[64];

    // Build the decoding table
    static
    {
       int i;

       for (i=0;i<255;i++)
          decodeTable[i]=(byte) -1;

       for (i='Z';i>='A';i--)
          decodeTable[i]=(byte) (i-'A');

       for (i='z';i>='a';i--)
          decodeTable[i]=(byte) (i-'a'+26);

       for (i='9';i>='0';i--)
          decodeTable[i]=(byte) (i-'0'+52);

       decodeTable['+']=(byte) 62;
       decodeTable['/']=(byte) 63;
    }

    // Build the encoding table
    static
    {
       int i;
       int j;

       // Map all numbers from 0-25 to 'A'-'Z'
       for (i=0;i<=25;i++)
          encodeTable[i]=(byte) ('A'+i);

       // Map all numbers from 26-51 to 'a'-'z'
       for (i=26,j=0;i<=51;i++,j++)
          encodeTable[i]=(byte) ('a'+j);

       // Map all numbers from 52-61 to '0'-'9'
       for (i=52,j=0;i<=61;i++,j++)
          encodeTable[i]=(byte) ('0'+j);

       // Map both '+' and '/' to themself
       encodeTable[62]=(byte) '+';
       encodeTable[63]=(byte) '/';
    }

    /** Encodes some bytes into a string */
    public static String encode(byte[] data)
    {
       // Wraps the ASCII output bytes in a String using the platform default charset.
       return new String(encodeBytes(data));
    }

    /** Encodes some bytes into bytes */
    public static byte[] encodeBytes(byte[] data)
    {
       // Each started 3-byte group gives 4 characters: 5 bytes are 40 bits, one full group with
       // excess 16, so 8 output bytes; an empty array gives none.
       int bits=data.length*8;
       int excess=bits%24;
       int groups=bits/24;
       int i;
       byte[] retval=new byte[excess!=0 ? (groups+1)*4 : groups*4];

       // Every full group of 3 bytes becomes 4 characters
       for (i=0;i<groups;i++)
       {
          int src=i*3;
          byte byte1=data[src];
          byte byte2=data[src+1];
          byte byte3=data[src+2];

          byte low1=(byte) (byte2&(byte) 0x0F);
          byte low2=(byte) (byte1&(byte) 0x03);

          // Java shifts bytes with sign extension, so for a negative byte the XOR clears the
          // copied sign bits; 0xFF >> 2 stays -1, and XOR 0xC0 yields 63.
          byte byte1_2=( ((byte1&(byte) 0x80)==0) ? (byte) (byte1>>2) :
              (byte) ((byte) (byte1>>2)^(byte) 0xC0));
          byte byte2_2=( ((byte2&(byte) 0x80)==0) ? (byte) (byte2>>4) :
              (byte) ((byte) (byte2>>4)^(byte) 0xF0));
          byte byte3_2=( ((byte3&(byte) 0x80)==0) ? (byte) (byte3>>6) :
              (byte) ((byte) (byte3>>6)^(byte) 0xFC));

          int idx=i*4;

          // For "Man" (0x4D 0x61 0x6E) the four indexes are 19, 22, 5 and 46, giving "TWFu".
          retval[idx]=encodeTable[byte1_2];
          retval[idx+1]=encodeTable[byte2_2|(low2<<4)];
          retval[idx+2]=encodeTable[(low1<<2)|byte3_2];
          retval[idx+3]=encodeTable[byte3&0x3F];
       }

       int src=i*3;
       int idx=i*4;

       // Pad the remaining bytes with '='
       switch (excess)
       {
       // One leftover byte yields two characters plus "=="; two leftover bytes yield three
       // characters plus one "=".
       case 8:
           {
           byte byte1=data[src];

           byte low2=(byte) (byte1&(byte) 0x03);

           byte byte1_2=( ((byte1&(byte) 0x80)==0) ? (byte) (byte1>>2) :
               (byte) ((byte) (byte1>>2)^(byte) 0xC0));

           retval[idx]=encodeTable[byte1_2];
           retval[idx+1]=encodeTable[(low2<<4)];
           retval[idx+2]=(byte) '=';
           retval[idx+3]=(byte) '=';
           break;
          }
       case 16:
           {
           byte byte1=data[src];
           byte byte2=data[src+1];

           byte low1=(byte) (byte2&(byte) 0x0F);
           byte low2=(byte) (byte1&(byte) 0x03);

           byte byte1_2=( ((byte1&(byte) 0x80)==0) ? (byte) (byte1>>2) :
               (byte) ((byte) (byte1>>2)^(byte) 0xC0));
           byte byte2_2=( ((byte2&(byte) 0x80)==0) ? (byte) (byte2>>4) :
               (byte) ((byte) (byte2>>4)^(byte) 0xF0));

           retval[idx]=encodeTable[byte1_2];
           retval[idx+1]=encodeTable[byte2_2|(low2<<4)];
           retval[idx+2]=encodeTable[(low1<<2)];
           retval[idx+3]=(byte) '=';
           break;
          }
       }

       return (retval);
    }

}
