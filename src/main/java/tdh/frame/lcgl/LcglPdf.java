/*
 * Writes an A4 approval form for one flow instance, chosen by the lch and slh request parameters,
 * straight to the HTTP response as a PDF. createPdf first gathers everything through LcglFunc and
 * the flow-definition DAO. It then lays out a centred title table and a four-column form: optional
 * case rows, the submission block and one block per later approval step. Signer lines show a
 * stored signature image when TuserJdbcDAO reports one, otherwise the user's name. The font fields
 * are reassigned at the start of every call and read by the layout code that follows.
 */
package tdh.frame.lcgl;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.workflow.dao.LcDyDAO;
import tdh.frame.workflow.model.LcDy;
import tdh.frame.xtgl.dao.TuserJdbcDAO;

public class LcglPdf {
    /**
     * These fonts are set by createPdf and stay null, or keep an earlier call's value, if font
     * creation fails, because the catch only prints the trace.
     */
    private BaseFont bfChinese = null;
    private Font f6 = null;
    private Font f8 = null;
    private Font f10 = null;
    private Font f12 = null;

    /**
     * All data is fetched before the output stream is taken, so an exception thrown by a lookup
     * propagates before any PDF bytes are written.
     */
    public void createPdf(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // 設置中文字體
        try {
            // STSong-Light with UniGB-UCS2-H is an iText Asian CID font created unembedded, so the
            // Chinese text relies on the viewer's fonts.
            bfChinese = BaseFont.createFont("STSong-Light",
                    "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            f6 = new Font(bfChinese, 6, Font.NORMAL);
            f8 = new Font(bfChinese, 8, Font.NORMAL);
            f10 = new Font(bfChinese, 10, Font.NORMAL);
            f12 = new Font(bfChinese, 12, Font.BOLD);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both parameters are passed on unchecked, and lch also selects the flow definition used
        // for the title.
        String lch = request.getParameter("lch");
        String slh = request.getParameter("slh");
        LcglFunc func = new LcglFunc();
        // 案件信息（基本信息）
        Map<String, String> data = new HashMap<String, String>();
        // ahdm decides both whether case details are loaded here and whether case rows are drawn
        // below; when it is empty, data stays an empty map.
        AjLc ajlc = func.getAjLc(lch, slh);
        String ahdm = ajlc.getAhdm();
        if (!UtilComm.isEmpty(ahdm)) {
            data = func.getAjxxByAhdm(ahdm);
        }
        // Only the first definition returned for lch is used; with none, dy stays null and the
        // title shows just the fixed suffix.
        LcDyDAO dao = (LcDyDAO) WebAppContext.getBeanEx("LcDyDAO");

        List<LcDy> list = dao.findByLch(lch);
        LcDy dy = null;
        if (list.size() > 0) {
            dy = list.get(0);
        }

        // 常规审批
        Map<String, String> spdata = func.getTyspTjspYwxx(lch, slh);
        // 其他审批
        List<Map<String, String>> datalist = func.getTyspYwxxList(lch, slh);

        Document doc = new Document(PageSize.A4);

        // Taken outside the try, so an IOException here propagates to the caller instead of being
        // printed.
        OutputStream os = response.getOutputStream();
        try {
            // The writer is bound to the response stream before open, so each element added is
            // streamed to the client.
            PdfWriter.getInstance(doc, os);
            doc.open();

            // A single-column borderless table holds the court name in bold 12-point and the flow
            // title in 10-point, both centred.
            PdfPTable tablet = new PdfPTable(1);
            PdfPCell cell = new PdfPCell(new Paragraph(WebAppContext
                    .getCurrentFymc(), f12));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(0);
            tablet.addCell(cell);
            PdfPCell cell2 = new PdfPCell(new Paragraph((dy == null ? "" : dy.getLcbt()) + "审批表",
                    f10));
            cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell2.setBorder(0);
            tablet.addCell(cell2);
            doc.add(tablet);

            // The relative widths give each label column 15% and each value column 35%, so one row
            // holds two label/value pairs.
            float[] widths = { 0.15f, 0.35f, 0.15f, 0.35f };
            PdfPTable table = new PdfPTable(widths);

            if (!UtilComm.isEmpty(ahdm)) {

                // Each row must fill four columns: a pair adds two cells, while case cause and
                // parties add a label plus a value spanning three columns.
                PdfPCell _cell = new PdfPCell(new Paragraph("案号", f8));
                _cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell);
                PdfPCell _cell1 = new PdfPCell(new Paragraph(UtilComm.trim(data
                        .get("AH")), f8));
                _cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(_cell1);

                PdfPCell _cell2 = new PdfPCell(new Paragraph("立案日期", f8));
                _cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell2);
                PdfPCell _cell3 = new PdfPCell(new Paragraph(UtilComm
                        .convertRq2(data.get("LARQ")), f8));
                _cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(_cell3);

                PdfPCell _cell4 = new PdfPCell(new Paragraph("案由", f8));
                _cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell4);
                PdfPCell _cell5 = new PdfPCell(new Paragraph(UtilComm.trim(data
                        .get("AYMS")), f8));
                _cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                _cell5.setColspan(3);
                table.addCell(_cell5);

                PdfPCell _cell6 = new PdfPCell(new Paragraph("承办部门", f8));
                _cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell6);
                PdfPCell _cell7 = new PdfPCell(new Paragraph(UtilComm.trim(data
                        .get("CBBM")), f8));
                _cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(_cell7);

                PdfPCell _cell8 = new PdfPCell(new Paragraph("承办人", f8));
                _cell8.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell8);
                PdfPCell _cell9 = new PdfPCell(new Paragraph(UtilComm.trim(data
                        .get("CBRR")), f8));
                _cell9.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(_cell9);

                PdfPCell _cell10 = new PdfPCell(new Paragraph("当事人", f8));
                _cell10.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(_cell10);
                PdfPCell _cell11 = new PdfPCell(new Paragraph(UtilComm.trim(data
                        .get("DSR")), f8));
                _cell11.setHorizontalAlignment(Element.ALIGN_LEFT);
                _cell11.setColspan(3);
                table.addCell(_cell11);
            }
            // 常规审批

            TuserJdbcDAO jdbc = new TuserJdbcDAO();

            // Submission block: a label cell fixed at 80 points plus one cell spanning the other
            // three columns, which wraps a two-column nested table.
            PdfPCell _cell10 = new PdfPCell(new Paragraph("提交事由", f8));
            _cell10.setHorizontalAlignment(Element.ALIGN_RIGHT);
            _cell10.setFixedHeight(80);
            table.addCell(_cell10);
            // 申请环节
            PdfPTable nestedsq = new PdfPTable(2);
            nestedsq.setWidthPercentage(100);
            // The remark text spans both nested columns at 60 points, and the blank cell after it
            // pushes the signer line into the right column.
            PdfPCell _cellsq = new PdfPCell(new Paragraph(UtilComm.trim(spdata
                    .get("BEIZ")), f8));
            _cellsq.setHorizontalAlignment(Element.ALIGN_LEFT);
            _cellsq.setFixedHeight(60);
            _cellsq.setColspan(2);
            _cellsq.setBorder(0);
            nestedsq.addCell(_cellsq);
            // 空格

            PdfPCell _cellsq1 = new PdfPCell(new Paragraph("", f8));
            _cellsq1.setHorizontalAlignment(Element.ALIGN_LEFT);
            _cellsq1.setBorder(0);
            nestedsq.addCell(_cellsq1);

            // A length of zero for the submitter's YHQM entry means no stored signature, so the
            // name and submit date are printed as text instead.
            int zplen = jdbc.getZpQmLen(ajlc.getFldm2(), "YHQM");
            if (zplen == 0) {// 没有照片，采取用户名字显示
                PdfPCell _cellsqr = new PdfPCell(new Paragraph("申请人："
                        + UtilComm.getYhmc(ajlc.getFldm2()) + " 时间："
                        + UtilComm.convertRq2(spdata.get("TJRQ")), f8));
                _cellsqr.setHorizontalAlignment(Element.ALIGN_RIGHT);
                _cellsqr.setBorder(0);
                nestedsq.addCell(_cellsqr);
            } else {// 有照片，则显示照片
                // Three borderless cells sit side by side: the label, the signature image scaled
                // to fit its cell, and the date.
                PdfPTable nested2 = new PdfPTable(3);
                PdfPCell _cell12 = new PdfPCell(new Paragraph("申请人：", f6));
                _cell12.setHorizontalAlignment(Element.ALIGN_RIGHT);
                _cell12.setBorder(0);
                nested2.addCell(_cell12);
                Image image = Image.getInstance(jdbc.getZpQm(ajlc.getFldm2(),
                        "YHQM"));
                image.setBorder(0);
                PdfPCell pd = new PdfPCell(image, true);
                pd.setBorder(0);
                nested2.addCell(pd);
                PdfPCell _cell13 = new PdfPCell(new Paragraph(" 时间："
                        + UtilComm.convertRq2(spdata.get("TJRQ")), f6));
                _cell13.setHorizontalAlignment(Element.ALIGN_RIGHT);
                _cell13.setBorder(0);
                nested2.addCell(_cell13);

                PdfPCell _cell122 = new PdfPCell();
                _cell13.setHorizontalAlignment(Element.ALIGN_RIGHT);
                // The image table goes in as an element of a borderless cell, so it fills the
                // nested table's right column.
                _cell122.addElement(nested2);
                _cell122.setBorder(0);
                nestedsq.addCell(_cell122);
            }
            // The attachment title line spans both nested columns and closes the submission block.
            PdfPCell _scellfj = new PdfPCell(new Paragraph("申请附件："
                    + UtilComm.trim(spdata.get("FJBT")), f8));
            _scellfj.setHorizontalAlignment(Element.ALIGN_LEFT);
            _scellfj.setColspan(2);
            _scellfj.setBorder(0);
            nestedsq.addCell(_scellfj);

            PdfPCell cellsq = new PdfPCell();
            cellsq.setColspan(3);
            cellsq.addElement(nestedsq);
            table.addCell(cellsq);

            // 其他审批
            int size = datalist.size();
            // Adds one block per datalist entry in list order. Each mirrors the submission block
            // but is labelled by step name, adds a conclusion line and takes its signer from TJRR.
            for (int i = 0; i < size; i++) {
                Map<String, String> row = datalist.get(i);
                PdfPCell _celljd = new PdfPCell(new Paragraph(row.get("JDMC"),
                        f8));
                _celljd.setHorizontalAlignment(Element.ALIGN_RIGHT);
                _celljd.setFixedHeight(80);
                table.addCell(_celljd);

                // 审批环节
                PdfPTable nested = new PdfPTable(2);
                nested.setWidthPercentage(100);
                PdfPCell _cellspyj = new PdfPCell(new Paragraph(UtilComm
                        .trim(row.get("BEIZ")), f8));
                _cellspyj.setHorizontalAlignment(Element.ALIGN_LEFT);
                _cellspyj.setFixedHeight(60);
                _cellspyj.setColspan(2);
                _cellspyj.setBorder(0);
                nested.addCell(_cellspyj);

                PdfPCell _cellspjl = new PdfPCell(new Paragraph("审批结论："
                        + row.get("SPJL"), f8));
                _cellspjl.setHorizontalAlignment(Element.ALIGN_LEFT);
                _cellspjl.setBorder(0);
                // The conclusion fills the left nested column, leaving the right one for the
                // signer.
                nested.addCell(_cellspjl);

                // The same signature-or-name choice as the submission block, keyed on this row's
                // TJRR user code.
                int len = jdbc.getZpQmLen(row.get("TJRR"), "YHQM");
                if (len == 0) {// 没有照片显示用户名字
                    PdfPCell _cellsqr = new PdfPCell(new Paragraph("审批人："
                            + UtilComm.getYhmc(row.get("TJRR")) + " 时间："
                            + UtilComm.convertRq2(row.get("TJRQ")), f8));
                    _cellsqr.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    _cellsqr.setBorder(0);
                    nested.addCell(_cellsqr);
                } else {// 有照片显示照片
                    PdfPTable nested2 = new PdfPTable(3);
                    PdfPCell _cell12 = new PdfPCell(new Paragraph("审批人：", f6));
                    _cell12.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    _cell12.setBorder(0);
                    nested2.addCell(_cell12);
                    Image image = Image.getInstance(jdbc.getZpQm(row
                            .get("TJRR"), "YHQM"));
                    image.setBorder(0);
                    PdfPCell pd = new PdfPCell(image, true);
                    pd.setBorder(0);
                    nested2.addCell(pd);
                    PdfPCell _cell13 = new PdfPCell(new Paragraph(" 时间："
                            + UtilComm.convertRq2(row.get("TJRQ")), f6));
                    _cell13.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    _cell13.setBorder(0);
                    nested2.addCell(_cell13);

                    PdfPCell _cell122 = new PdfPCell();
                    _cell13.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    _cell122.addElement(nested2);
                    _cell122.setBorder(0);
                    nested.addCell(_cell122);
                }

                PdfPCell _cellspfj = new PdfPCell(new Paragraph("审批附件："
                        + UtilComm.trim(row.get("FJBT")), f8));
                _cellspfj.setHorizontalAlignment(Element.ALIGN_LEFT);
                _cellspfj.setColspan(2);
                _cellspfj.setBorder(0);
                nested.addCell(_cellspfj);

                PdfPCell cellxx = new PdfPCell();
                cellxx.setColspan(3);
                cellxx.addElement(nested);
                table.addCell(cellxx);
            }
            // The form table is added only after every row is built; an exception anywhere above
            // is printed and skips this step, leaving only the title table in the output.
            doc.add(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing outside the try finishes the document on the response even when building failed.
        doc.close();

    }

}
