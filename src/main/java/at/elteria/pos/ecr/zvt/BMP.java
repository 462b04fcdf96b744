/*
 * Lists the bitmap ids that tag fields inside a command's data, each with a format name and, for
 * fixed-size formats, a length. toString renders the id as two hex digits, which ApplicationLayer
 * concatenates directly into its message strings.
 */
package at.elteria.pos.ecr.zvt;

enum BMP {
      TIMEOUT(1, "BIN", 1),
      MAX_STATUS_INFO(2, "BIN", 1),
      SERVICE_BYTE(3, "BIN",1),
      AMOUNT(4, "BCD", 6),
      PUMP_NO(5, "BIN",1),
      /**
       * TLV, LLVAR and LLLVAR entries use the two-argument constructor, so their length stays 0.
       */
      TLV_CONTAINER(6, "TLV"),
      TRACE(11, "BCD", 3),
      TIME(12, "BCD",3),
      DATE(13, "BCD",2),
      EXPIRE(14, "BCD",2),
      SEQ_NO(23, "BCD",2),
      PAYMENT_TYPE(25, "BIN",1),
      PAN(34, "LLVAR"),
      TRACK2(35, "LLVAR"),
      TRACK3(36, "LLVAR"),
      RESULT_CODE(39, "BIN",1),
      TERMINAL_ID(41, "BCD", 4),
      VU_NUMBER(42, "ASCII",15),
      TRACK1(45, "LLVAR",2),
      CHIP_DATA(46, "LLLVAR"),
      ORIGINAL_TRACE(55, "BCD",3),
      CVC(58, "BCD", 2),
      AID_AUTH(59, "BCD",8),
      ADDITIONAL_TEXT(60, "LLLVAR"),
      PASSWORD(61, "BCD",3),
      CC(73, "BCD", 2),
      INDIVIDUAL_TOTALS(96, "LLLVAR"),
      IMAGE_REQUEST(112, "INT",4),
      IMAGE_SIZE(113, "INT", 4),
      IMAGE_MIME(114, "INT", 1),
      IMAGE_ENCODING(115, "INT", 1),
      IMAGE_CHUNK(116, "INT", 1),
      IMAGE_INDEX_CHUNK(117, "INT", 1),
      RECEIPT_NO(135, "BCD", 2),
      TURNOVER_TOTAL(136, "BCD",3),
      CARD_TYPE(138, "BIN", 1),
      CARD_NAME(139, "LLVAR"),
      CARD_TYPE_ID(140, "BIN", 1),
      GELDKARTE(154, "LLLVAR"),
      RESULT_CODE_AS(160, "BIN", 1),
      CHIP_DATA_EFID(167, "LLVAR"),
      DATE1(170, "BCD", 3),
      EF_ID(175, "LLVAR"),
      AID_PARM(186, "BIN", 5),
      ALGORITHM_KEY(208, "BIN",1),
      PIN_DATA(209, "LLVAR"),
      CARD_OUTPUT_DIR(210, "BIN",1),
      DUKPT_KEY(211, "BIN",1),
      MIN_LENGTH_INPUT(224, "BIN",1),
      TEXT2_LINE1(225, "LLVAR"),
      TEXT2_LINE2(226, "LLVAR"),
      TEXT2_LINE3(227, "LLVAR"),
      TEXT2_LINE4(228, "LLVAR"),
      TEXT2_LINE5(229, "LLVAR"),
      TEXT2_LINE6(230, "LLVAR"),
      TEXT2_LINE7(231, "LLVAR"),
      TEXT2_LINE8(232, "LLVAR"),
      MAX_LENGTH_INPUT_1(233, "BIN", 1),
      ECHO_INPUT(234, "BIN",1),
      MAC(235, "BIN",8),
      DISP_DUR(240, "BIN", 1),
      TEXT1_LINE1(241, "LLVAR"),
      TEXT1_LINE2(242, "LLVAR"),
      TEXT1_LINE3(243, "LLVAR"),
      TEXT1_LINE4(244, "LLVAR"),
      TEXT1_LINE5(245, "LLVAR"),
      TEXT1_LINE6(246, "LLVAR"),
      TEXT1_LINE7(247, "LLVAR"),
      TEXT1_LINE8(248, "LLVAR"),
      NO_BEEPS(249, "BIN", 1),
      CARD_READER_ACTIVATION(250, "BIN",1),
      CONFIRM_INPUT(251, "BIN",1),
      DIALOG_CONTROL(252, "BIN",1),
      SELECT_DISPLAY(253, "BIN", 1);

    /**
     * The numeric id is 0 to 255 and is turned into hex by toString.
     */
    protected final int BMP;
    protected final String type;
    /**
     * The two-argument constructor leaves this at 0.
     */
    protected int length;

    BMP(int bmp, String type) {
        this.BMP = bmp;
        this.type = type;
    }
    BMP(int bmp, String type, int length) {
        this.BMP = bmp;
        this.type = type;
        this.length = length;
    }

    @Override
    public String toString(){
        // For example, AMOUNT gives "04", CC (73) gives "49" and RECEIPT_NO (135) gives "87".
        return String.format("%02X",BMP);
    }
}
