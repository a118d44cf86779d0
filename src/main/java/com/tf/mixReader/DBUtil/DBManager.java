/*
 * Keeps one writable SQLite connection for cached news and for the last publish date of each
 * program; the constructor opens it and it stays open until closeDB. Each public query gets a
 * cursor from a private helper, copies every row into a News or ProgramLastPubDate and closes the
 * cursor before returning. Every news query filters on the news_programe column and sorts by
 * news_date descending as text. addNews uses ifaddNews to skip titles already stored for a
 * program, while addNew inserts without that check.
 */
package com.tf.mixReader.DBUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tf.mixReader.model.News;
import com.tf.mixReader.model.ProgramLastPubDate;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method; it cannot be used after closeDB.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();// 获得一个可写的数据库供程序使用，若不存在就新建一个数据库
	}

	/**
	 * 添加新闻,这里有重复过滤以及人为去掉重复字段操作
	 * 
	 */
	public void addNews(List<News> news,String program) {
		// The whole list is one transaction. If any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row from this call.
		db.beginTransaction(); // 开始事务
		try {
			// The duplicate check matches on the title and the program argument, but the stored
			// row takes its program from getProgram() on the item. Earlier inserts in this loop
			// are already visible to the check, so a title repeated within one list is stored
			// once. The final 0 starts news_click at 0.
			for (News per_new : news) {
				//过滤过程
				if(!ifaddNews(per_new.getTitle(),program))
					db.execSQL("INSERT INTO news VALUES(null,?,?,?,?,?,?,?)", new Object[] {
						per_new.getTitle(), per_new.getImage(),
						per_new.getDescription(),per_new.getSubdate(),per_new.getProgram(),per_new.getAuthor(),0});				
			}
			db.setTransactionSuccessful();// 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			System.out.println("---------addNews");
			db.endTransaction(); // 结束事务
		}
	}
	
	
	/**
	 * 单个新闻添加至缓存下来
	 */
	public void addNew(News  per_new){
		// There is no duplicate check here, so two calls with the same news item store two rows.
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("INSERT INTO news VALUES(null, ?, ?,?,?,?,?,?)", new Object[] {
					per_new.getTitle(), per_new.getImage(), per_new.getDescription(),per_new.getSubdate(),per_new.getProgram(),per_new.getAuthor(),0});
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			System.out.println("---------addNew");
			db.endTransaction(); // 结束事务
		}
		
	}
	
	/**
	 * Sets news_click to 1 on the row with this _id; an id with no matching row changes nothing.
	 */
	public void updateOnclick(int id){
		ContentValues cv = new ContentValues();
		cv.put("news_click", 1);
		db.update("news", cv, "(_id=?)", new String[]{String.valueOf(id)});
	}
	//数据库查找news
	public List<News> queryNews(String program) {
		
		// Rows come back newest first by news_date text. A program with no rows gives an empty
		// list.
		ArrayList<News> news = new ArrayList<News>();
		Cursor c = queryTheNewsCursor(program);
		while (c.moveToNext()) {
			News per_new = new News();
			per_new.id = c.getInt(c.getColumnIndex("_id"));
			per_new.title = c.getString(c.getColumnIndex("news_title"));
			per_new.image = c.getString(c.getColumnIndex("news_imagepath"));
			per_new.description = c.getString(c.getColumnIndex("news_description"));
			per_new.subdate= c.getString(c.getColumnIndex("news_date"));
			per_new.program=c.getString(c.getColumnIndex("news_programe"));
			per_new.author=c.getString(c.getColumnIndex("news_author"));
			per_new.click=c.getInt(c.getColumnIndex("news_click"));
			news.add(per_new);
		}
		c.close();
		return news;
	}
	
	
	//按标题和栏目查找news
	public List<News> queryByNewsTitle(String title,String program){
		ArrayList<News> news = new ArrayList<News>();
		Cursor c = queryTheCursorByNewsTitle(title,program);
		while (c.moveToNext()) {
			News per_new = new News();
			per_new.id = c.getInt(c.getColumnIndex("_id"));
			per_new.title = c.getString(c.getColumnIndex("news_title"));
			per_new.image = c.getString(c.getColumnIndex("news_imagepath"));
			per_new.description = c.getString(c.getColumnIndex("news_description"));			
			per_new.subdate= c.getString(c.getColumnIndex("news_date"));
			per_new.program=c.getString(c.getColumnIndex("news_programe"));
			per_new.author=c.getString(c.getColumnIndex("news_author"));
			per_new.click=c.getInt(c.getColumnIndex("news_click"));		
			news.add(per_new);
		}
		c.close();
		return news;
	}
	//查找最新的一条消息
	public List<News> queryFirstNews(String program){
		// The list holds at most one item, the row with the greatest news_date string, and is
		// empty when the program has no rows.
		ArrayList<News> news = new ArrayList<News>();
		Cursor c = queryTheNewsCursorFirst(program);
		while (c.moveToNext()) {
			News per_new = new News();
			per_new.id = c.getInt(c.getColumnIndex("_id"));
			per_new.title = c.getString(c.getColumnIndex("news_title"));
			per_new.image = c.getString(c.getColumnIndex("news_imagepath"));
			per_new.description = c.getString(c.getColumnIndex("news_description"));			
			per_new.subdate= c.getString(c.getColumnIndex("news_date"));
			per_new.program=c.getString(c.getColumnIndex("news_programe"));
			per_new.author=c.getString(c.getColumnIndex("news_author"));
			per_new.click=c.getInt(c.getColumnIndex("news_click"));
			news.add(per_new);
		}
		c.close();
		return news;
	}
	
	/*
	 * 根据分页条件获取所需要的缓存新闻
	 * page:第几页 pagelength:页面长度   pagesize:页的大小
	 */
	public List<News> queryNewsByPage(int page,int pagelength,int pagesize,String program){
		// Page numbers start at 1; the values go straight into the LIMIT clause built by
		// queryTheNewsByPage.
		ArrayList<News> news = new ArrayList<News>();
		Cursor c = queryTheNewsByPage(page, pagelength,pagesize,program);
		while (c.moveToNext()) {
			News per_new = new News();
			per_new.id = c.getInt(c.getColumnIndex("_id"));
			per_new.title = c.getString(c.getColumnIndex("news_title"));
			per_new.image = c.getString(c.getColumnIndex("news_imagepath"));
			per_new.description = c.getString(c.getColumnIndex("news_description"));
			per_new.subdate= c.getString(c.getColumnIndex("news_date"));
			per_new.program=c.getString(c.getColumnIndex("news_programe"));
			per_new.author=c.getString(c.getColumnIndex("news_author"));
			per_new.click=c.getInt(c.getColumnIndex("news_click"));		
			news.add(per_new);
		}
		c.close();
		return news;
	}
	
	/**
	 * 查询栏目下新闻的数量
	 */
	public int queryNewsMaxCount(String program){		
		// Counts by running the full ordered select and reading the cursor's row count rather than
		// using SQL COUNT.
		Cursor c = queryTheNewsCursor(program);
		int count=c.getCount();
		c.close();
		return count;
	}

	/**
	 * Returns true when a row with this title already exists under this program; addNews then
	 * skips the insert.
	 */
	public boolean ifaddNews(String title,String program){
		Cursor c = queryTheCursorByNewsTitle(title,program);
		System.out.println("c.getCount():"+c.getCount());
		if(c.getCount()>0){
			c.close();
			return true;
		}
		else{
			c.close();
			return false;
		}
	}
	/**
	 * query栏目下所有的news
	 * 
	 * @return Cursor
	 */
	private Cursor queryTheNewsCursor(String program) {
		// String.valueOf turns a null program into the text "null", so a null argument matches
		// rows stored with that text instead of failing.
		Cursor c = db.rawQuery("SELECT * FROM news where news_programe=? order by news_date desc", new String[] { String.valueOf(program) });
		return c;
	}
	private Cursor queryTheCursorByNewsTitle(String title,String program){
		Cursor c = db.rawQuery("SELECT * FROM news where news_title= ? and   news_programe=? order by news_date desc", new String[] { String.valueOf(title), String.valueOf(program) });
		return c;
	}
	
	private Cursor queryTheNewsCursorFirst(String program) {
		// LIMIT 1 on the same ordering as queryTheNewsCursor keeps only the newest row.
		Cursor c = db.rawQuery("SELECT * FROM news where news_programe=? order by news_date desc limit 1", new String[] { String.valueOf(program) });
		return c;
	}
	
	private Cursor queryTheNewsByPage(int page,int pagelength,int pagesize,String program){
		// The offset is (page-1)*pagesize and the row count is pagelength. For example, page 3
		// with pagesize 10 and pagelength 10 gives "limit 20,10", which is rows 21 to 30. Page 1
		// gives offset 0.
		Cursor c=db.rawQuery("SELECT * FROM news where news_programe=?  order by news_date desc limit "+(page-1)*pagesize+","+pagelength, new String[] { String.valueOf(program) });
		return c;
	}
	
	/*
	 * 插入栏目最新更新时间
	 */
	public void addProgramUpdate(ProgramLastPubDate per_date){
		// Inserts unconditionally; two calls for one program leave two rows, so check
		// ifProgramExist first and use updatePubDate when it returns true.
		db.beginTransaction(); // 开始事务
		try {
			System.out.println("栏目名："+per_date.getProgramName());
			System.out.println("插入时间："+per_date.getPubDate());
			db.execSQL("INSERT INTO lastpubdate VALUES(null, ?, ?)", new Object[] {
					per_date.getProgramName(), per_date.getPubDate()});
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
		
	}
	
	/**
	 * True when at least one lastpubdate row has this program name.
	 */
	public boolean ifProgramExist(String program){
		Cursor c = queryTheCursorByProgram(program);
		System.out.println("lanmu:"+c.getCount());
		if(c.getCount()>0){
			c.close();
			return true;
		}
		else{
			c.close();
			return false;
		}
	}
	/**
	 * 更新最新的拉取数据时间
	 */
	public void updatePubDate(ProgramLastPubDate ppd){
		ContentValues cv = new ContentValues();
		cv.put("program_pubdate", ppd.getPubDate());
		// Every row with this program name is updated. When none exists nothing is written, so
		// addProgramUpdate must create the row first.
		db.update("lastpubdate", cv, "(program_name=?)", new String[] { ppd.getProgramName() });
	}
	
	/**
	 * 查询当前栏目的最新更新的时间
	 */
	public ProgramLastPubDate queryProgramLastUpdateTime(String program){
		Cursor c = queryTheProgramCursor(program);
		ProgramLastPubDate ppd = new ProgramLastPubDate();
		// When several rows share the name, the last row read wins. When there are none, the
		// returned object keeps the fields of a new ProgramLastPubDate.
		while (c.moveToNext()) {
			ppd.programName = c.getString(c.getColumnIndex("program_name"));
			ppd.pubDate = c.getString(c.getColumnIndex("program_pubdate"));
		}
		c.close();
		return ppd;
	}
	private Cursor queryTheProgramCursor(String program){
		Cursor c=db.rawQuery("SELECT * FROM lastpubdate where program_name=?", new String[] { String.valueOf(program) });
		return c;
	}
	
	
	private Cursor queryTheCursorByProgram(String program){
		// Same query as queryTheProgramCursor.
		Cursor c = db.rawQuery("SELECT * FROM lastpubdate where  program_name=?", new String[] { String.valueOf(program) });
		return c;
	}
	
	
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Every later call on this manager uses the closed connection, so call this only when the
		// manager is finished with.
		db.close();
	}
}
