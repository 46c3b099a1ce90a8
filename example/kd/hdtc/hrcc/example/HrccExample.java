// The start: does the host's part (metadata, stored rows, input files) and runs each of the seven jobs once
// through the host stand-in's operation runner, printing each result and what the job changed.
package kd.hdtc.hrcc.example;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.opplugin.web.fileimport.validate.FileImpSceneSaveValidator;
import kd.hdtc.hrcc.opplugin.web.fileimport.validate.FileImportStartImpValidator;
import kd.hdtc.hrcc.opplugin.web.setcenter.op.SetItemSaveOp;
import kd.hdtc.hrcc.opplugin.web.setcenter.op.SetItemToolSaveOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigItemDisableEnableOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigItemSaveOp;
import kd.hdtc.hrcc.opplugin.web.transferconf.op.ConfigTreeSaveOp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HrccExample {
    /**
     * Registers each entity type the example builds or references, with a display name and its
     * comma-separated field list. main calls this first, so ref can look these types up.
     */
    public static void registerMetadata() {
        BasedataEntityType.register("hrcc_confitem", "配置项", "number,name,bizentity,group,keyfields,supportattach,"
                + "needallhis,issyspreset,enable,index,configtype,logicentity,bizobj");
        BasedataEntityType.register("hrcc_confitembatch", "配置项批量维护", "entryentity");
        BasedataEntityType.register("hr_employee", "员工", "number,name,boid,iscurrentversion");
        BasedataEntityType.register("hr_school", "学校", "number,name,ctrlstrategy");
        BasedataEntityType.register("hr_position", "职位", "number,name");
    }

    /** fieldValues: field, value, field, value ... */
    public static DynamicObject newObject(String entity, Object... fieldValues) {
        // Entry rows further down are built here with an empty entity name, then added to a
        // parent's entryentity collection.
        DynamicObject obj = new DynamicObject(entity);
        // Takes the varargs two at a time, so ("number", "CI001", "enable", "1") sets two fields.
        // An odd count throws ArrayIndexOutOfBoundsException on the last name, and a non-String
        // name throws ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /**
     * Saves one new object through the entity's helper and returns the first element save gives
     * back. main keeps these results (group, bizObj, conf) to use as references in later rows.
     */
    public static DynamicObject store(String entity, Object... fieldValues) {
        return new HRBaseServiceHelper(entity).save(new DynamicObject[]{newObject(entity, fieldValues)})[0];
    }

    /**
     * Loads, with an empty field selector, the rows whose field equals value. The result may be
     * empty, and main indexes [0], so each lookup there depends on an earlier store or job having
     * created the row.
     */
    public static DynamicObject[] query(String entity, String field, Object value) {
        return new HRBaseServiceHelper(entity).load("", new QFilter(field, "=", value).toArray());
    }

    /**
     * A reference to a registered type, used as the bizentity or mainentity value of the rows in
     * main.
     */
    public static DynamicObject ref(String entity) {
        return BasedataEntityType.get(entity).newReference();
    }

    /** Writes data.xlsx with the rows and photos.zip; gives their attachment infos as JSON. */
    public static String importFiles(Path dir, String[]... rows) throws IOException {
        // Both files go into dir. The returned JSON lists the workbook first and the zip second,
        // each as fileName and fileUrl, with the local path as fileUrl.
        Path excel = dir.resolve("data.xlsx");
        Path zip = dir.resolve("photos.zip");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(excel)) {
            Sheet sheet = workbook.createSheet();
            // Every string becomes a text cell in the first sheet, so rows[0] is the row
            // getFileImportExcelTempInfoMap reads as column names.
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            workbook.write(out);
        }
        // The zip holds one entry, photos/E001.txt. fileImportUnZip only unpacks attachments whose
        // name ends in ".zip", so of the two files it handles only this one.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("photos/E001.txt"));
            out.write("E001".getBytes("UTF-8"));
        }
        JSONArray infos = new JSONArray();
        for (Path file : new Path[]{excel, zip}) {
            JSONObject info = new JSONObject();
            info.put("fileName", file.getFileName().toString());
            info.put("fileUrl", file.toString());
            infos.add(info);
        }
        return infos.toJSONString();
    }

    /**
     * Stores the rows the jobs depend on, then runs the jobs in an order where later ones read
     * what earlier ones wrote. CI002 and CI003 from the batch save feed the tree, and a set item
     * numbered CI003 must exist before the SetItemSaveOp step.
     */
    public static void main(String[] args) throws IOException {
        registerMetadata();
        // G01 with index 1 is the top group. The tool row further down names second- and
        // third-level groups beneath it.
        DynamicObject group = store("hrcc_confitemgroup", "number", "G01", "name", "人员信息", "index", 1);
        DynamicObject bizObj = store("hrbm_bizobj", "number", "hr_employee_bo", "name", "员工业务对象");
        store("hrbm_logicentity", "number", "hr_employee", "enable", "1", "status", "C", "bizobj", bizObj);
        // Dotted names such as group.number read a field of the referenced object, so the printout
        // shows related numbers instead of whole objects.
        String setItemFields = "number,bizentity.id,group.number,confitemgroup.number,istransfer,issyspreset,enable,index,ishismod,bizobj.number";

        OperateOption option = new OperateOption();
        // Only the first save's option carries ispagesave; the batch save gets a fresh option
        // without it.
        option.setVariableValue("ispagesave", "true");
        DynamicObject item = newObject("hrcc_confitem", "number", "CI001", "name", "员工", "bizentity", ref("hr_employee"),
                "group", group, "enable", "1", "issyspreset", true, "keyfields", "number");
        print("ConfigItemSaveOp (page save)", run("hrcc_confitem", "save", option, new ConfigItemSaveOp(), item),
                "hrcc_setitem", setItemFields);

        // One hrcc_confitembatch object carries the items as entryentity rows. This is the shape
        // batchSaveConfigItem reads when it copies the sync fields, group and issyspreset from
        // each row.
        DynamicObject batch = newObject("hrcc_confitembatch");
        batch.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(
                newObject("", "number", "CI002", "name", "学校", "bizentity", ref("hr_school"), "group", group, "enable", "1"),
                newObject("", "number", "CI003", "name", "职位", "bizentity", ref("hr_position"), "group", group, "enable", "1")));
        // The option is kept in a variable so that confItemPkIdList, which the job leaves on it,
        // can be printed after the run.
        option = new OperateOption();
        print("ConfigItemSaveOp (batch save)", run("hrcc_confitembatch", "save", option, new ConfigItemSaveOp(), batch),
                "hrcc_setitem", setItemFields);
        System.out.println("  confItemPkIdList = " + option.getVariableValue("confItemPkIdList"));

        // The loaded CI001 rows are passed straight through as the varargs array of data entities.
        print("ConfigItemDisableEnableOp (disable CI001)", run("hrcc_confitem", "disable", new OperateOption(),
                new ConfigItemDisableEnableOp(), query("hrcc_confitem", "number", "CI001")), "hrcc_setitem", setItemFields);

        DynamicObject tree = newObject("hrcc_conftree", "number", "T01", "name", "人员配置树");
        // Each tree entry holds a confitem reference; syncConfigTree reads confitem.id from rows
        // of this shape, in row order.
        for (String number : new String[]{"CI002", "CI003"}) {
            tree.getDynamicObjectCollection("entryentity").add(newObject("", "confitem", query("hrcc_confitem", "number", number)[0]));
        }
        print("ConfigTreeSaveOp", run("hrcc_conftree", "save", new OperateOption(), new ConfigTreeSaveOp(), tree),
                "hrcc_setitem", setItemFields);

        // query(...)[0] throws ArrayIndexOutOfBoundsException if no earlier job produced a set
        // item numbered CI003.
        DynamicObject setItem = query("hrcc_setitem", "number", "CI003")[0];
        setItem.set("name", "职位（集合项）");
        setItem.set("keyfields", "number,name");
        print("SetItemSaveOp", run("hrcc_setitem", "save", new OperateOption(), new SetItemSaveOp(), setItem),
                "hrcc_confitem", "number,name,keyfields,group.number,enable");

        // Rows of this shape are what saveGroupData expects. Given G01 with index 1 and no
        // children yet, it creates G0101 with index 101 under G01 and G010101 with index 10101
        // under that. It then sets the row's group to G010101.
        DynamicObject toolRow = newObject("hrcc_setitem", "number", "SI001", "name", "员工", "bizentity", ref("hr_employee"),
                "group", group, "configtype", "3", "twolevelgroupnumber", "G0101", "twolevelgroupname", "基本信息",
                "threelevelgroupnumber", "G010101", "threelevelgroupname", "身份信息");
        print("SetItemToolSaveOp", run("hrcc_setitem", "save", new OperateOption(), new SetItemToolSaveOp(), toolRow),
                "hrcc_confitemgroup", "number,name,index,parent.number");
        // Prints the tool row itself, since it is the object the job was given, and any group
        // change made to it shows here.
        System.out.println("  " + show(toolRow, setItemFields + ",keyfields"));

        // FI001 is stored first, so the scheme saved next shares its import source and main entity
        // with an existing configuration.
        DynamicObject conf = store("hrcc_fileimportconf", "number", "FI001", "name", "员工导入", "mainentity", ref("hr_employee"),
                "importsource", "shr", "enable", "1");
        DynamicObject scheme = newObject("hrcc_fileimportconf", "number", "FI002", "name", "员工导入（人力云）",
                "mainentity", ref("hr_employee"), "importsource", "shr", "enable", "1");
        print("FileImpSceneSaveValidator", run("hrcc_fileimportconf", "save", new OperateOption(), new FileImpSceneSaveValidator(),
                scheme), "hrcc_fileimportconf", "number,importsource,mainentity.number");

        option = new OperateOption();
        // selectscene carries FI001's id as a string, and allZipFileInfoList carries the JSON list
        // of the two files written under a new temp directory.
        option.setVariableValue("selectscene", conf.getString("id"));
        option.setVariableValue("allZipFileInfoList", importFiles(Files.createTempDirectory("hrcc"),
                new String[]{"工号", "姓名"}, new String[]{"E001", "张三"}, new String[]{"E002", "李四"}));
        // The task needs only an id here. Passing null for entity and fields makes print skip
        // reloading any table.
        print("FileImportStartImpValidator", run("hrcc_fileimporttask", "startimport", option, new FileImportStartImpValidator(),
                newObject("hrcc_fileimporttask", "id", 1L)), null, null);
        System.out.println("  fileImportExcelTempBeanList = " + option.getVariableValue("fileImportExcelTempBeanList"));
        // The expected path follows fileImportUnZip's layout: the temp directory, then fileimport,
        // then the config number and record id, then the entry name. Here those are FI001, 1 and
        // photos/E001.txt.
        System.out.println("  unzipped photos/E001.txt: " + Files.exists(Paths.get(System.getProperty("java.io.tmpdir"),
                "fileimport", "FI001", "1", "photos", "E001.txt")));
    }

    private static OperationResult run(String entity, String operationKey, OperateOption option, Object plugIn,
            DynamicObject... dataEntities) {
        // Reorders the arguments for OperationRunner.execute and passes the plug-in object along
        // with the data entities.
        return OperationRunner.execute(entity, operationKey, dataEntities, option, plugIn);
    }

    /**
     * Splits fields on commas and pairs each name with obj.get of it, so "number,enable" gives
     * "number=CI001, enable=1".
     */
    private static String show(DynamicObject obj, String fields) {
        return Arrays.stream(fields.split(",")).map(field -> field + "=" + obj.get(field)).collect(Collectors.joining(", "));
    }

    private static void print(String job, OperationResult result, String entity, String fields) {
        // Prints the result's success flag and messages. Then, unless entity is null, it loads
        // every row of that entity (empty filter array) with the given fields and prints one line
        // per row.
        System.out.println(job + ": success=" + result.isSuccess() + ", messages=" + result.getMessages());
        if (entity == null) {
            return;
        }
        Arrays.stream(new HRBaseServiceHelper(entity).load(fields, new QFilter[0]))
                .forEach(obj -> System.out.println("  " + entity + " " + show(obj, fields)));
    }
}
