package com.nortatix.util;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nortatix.configuracao.BotaoColetar;

import id.zelory.compressor.Compressor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Ajudas das telas antigas. Tudo o que depende do aparelho recebe o Context na chamada, por isso
 * o construtor não tem parâmetro e a maior parte dos métodos é estática (uma chamada numa
 * instância, new Util().token(ctx), também funciona).
 *
 * Preferências: arquivo PREFS_PRIVATE, MODE_PRIVATE, o mesmo de com.nortatix.Util e de
 * com.nortatix.util.SharedPreferences.
 */
public class Util {

    private static final String TAG = "CONFIG_APP";
    private static final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /** Banco local dos serviços (tabela entrega, criada por dao/BancoEntrega). */
    private static final String BANCO_ENTREGA = "bancoMotoboy.db";

    /**
     * Chave das configurações por categoria dentro das configurações gerais do servidor. O
     * ControleConfiguracaoGeral grava cada chave de primeiro nível da resposta como texto, então
     * esta guarda o JSON {"<categoria>": {"<chave>": "<valor>", ...}, ...}.
     */
    private static final String CHAVE_CONFIG_CATEGORIA = "configAppCategoria";

    public Util() {
    }

    // ---------------------------------------------------------------- preferências

    /**
     * Devolve o texto gravado na chave, ou valorPadrao quando ela não existe. Um valor gravado
     * como número (putInt) volta como texto.
     */
    public static String getSharedPreferences(String chave, String valorPadrao, Context contexto) {
        android.content.SharedPreferences prefs = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        Object valor = prefs.getAll().get(chave);
        if (valor == null) {
            return valorPadrao;
        }
        return String.valueOf(valor);
    }

    /** Grava com commit, para que a próxima leitura, em qualquer classe, já veja o valor. */
    public static void setSharedPreferences(String chave, String valor, Context contexto) {
        android.content.SharedPreferences.Editor editor = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    // ---------------------------------------------------------------- token

    /**
     * O token do profissional, como valor de campo de formulário ou de "?token=". É o mesmo
     * token que o app recebe da página (preferência "tokenProf", gravada pela MainActivity e pelo
     * LocationSocketService) e que o servidor /mobile/v50 já aceita. "" quando ainda não há
     * token.
     */
    public static String tokenPost(Context contexto) {
        return getSharedPreferences("tokenProf", "", contexto);
    }

    /**
     * O token como parâmetro a acrescentar, cru, ao fim de uma query que já tem outros
     * parâmetros: "&token=<valor codificado>".
     */
    public static String token(Context contexto) {
        return "&token=" + Uri.encode(tokenPost(contexto));
    }

    // ---------------------------------------------------------------- configurações por categoria

    /**
     * Valor da configuração "chave" para a categoria do serviço, ou "" quando não há: quem chama
     * usa "" para ficar com a configuração geral.
     *
     * A categoria é "modulo" quando informado; senão, a categoria do serviço idServico, que é o
     * tipoVeiculo gravado na tabela entrega do bancoMotoboy.db. As configurações vêm da
     * preferência "configAppCategoria" (ver CHAVE_CONFIG_CATEGORIA). Um valor que é lista ou
     * objeto (por exemplo "motivos") volta como texto JSON.
     */
    public static String configAppProfissionalPorCategoria(Context contexto, String modulo, String chave, String idServico) {
        String json = getSharedPreferences(CHAVE_CONFIG_CATEGORIA, "", contexto);
        if ("".equals(json.trim()) || chave == null) {
            return "";
        }

        String categoria = modulo != null ? modulo.trim() : "";
        if ("".equals(categoria)) {
            categoria = colunaEntrega(contexto, "tipoVeiculo", idServico);
        }
        if ("".equals(categoria)) {
            return "";
        }

        try {
            JSONObject porCategoria = new JSONObject(json);
            JSONObject configCategoria = porCategoria.optJSONObject(categoria);
            if (configCategoria == null || configCategoria.isNull(chave)) {
                return "";
            }
            String valor = String.valueOf(configCategoria.get(chave));
            Log.d(TAG, "configAppProfissionalPorCategoria categoria=" + categoria + " " + chave + "=" + valor);
            return valor;
        } catch (JSONException e) {
            Log.d(TAG, "configAppProfissionalPorCategoria JSON inválido: " + e.getMessage());
            return "";
        }
    }

    /**
     * "S" quando o botão Finalizar da tela de motivos deve aparecer. Mesma regra do botão
     * Finalizar da lista (HtmlEntrega.divBotaoFinalizar): a configuração geral (BotaoColetar) e,
     * quando existe, a da categoria ("fin") no lugar dela.
     */
    public String aparecerBtnFinalizarEndMotivo(String idServico, Context contexto) {
        String exibe = new BotaoColetar(contexto).getBotaoColetar();
        String exibeCategoria = configAppProfissionalPorCategoria(contexto, "", "fin", idServico);
        if (!"".equals(exibeCategoria)) {
            exibe = exibeCategoria;
        }
        return exibe;
    }

    /**
     * Os textos dos motivos de uma lista JSON [{"texto": ..., "vm": ...}, ...]; lista vazia quando
     * o texto não é uma lista JSON.
     */
    public ArrayList<String> motivos(String jsonMotivos) {
        ArrayList<String> lista = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(jsonMotivos);
            for (int i = 0; i < array.length(); i++) {
                JSONObject motivo = array.optJSONObject(i);
                if (motivo != null) {
                    lista.add(motivo.optString("texto", ""));
                } else {
                    lista.add(array.optString(i, ""));
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "motivos JSON inválido: " + e.getMessage());
        }
        return lista;
    }

    /**
     * "S" quando o serviço faz parte de uma rota (idSolicitacaoRotas preenchido na tabela
     * entrega), "N" quando é um serviço normal ou não está no banco. O servidor usa "0" para
     * vazio.
     */
    public String validaSeServicoNormalOURotas(String idServico, Context contexto) {
        String idRota = colunaEntrega(contexto, "idSolicitacaoRotas", idServico);
        if ("".equals(idRota) || "0".equals(idRota) || "null".equalsIgnoreCase(idRota)) {
            return "N";
        }
        return "S";
    }

    /**
     * Uma coluna (nome fixo, escolhido aqui) da linha de idServico na tabela entrega; "" quando o
     * banco, a tabela ou a linha não existem.
     */
    private static String colunaEntrega(Context contexto, String coluna, String idServico) {
        if (idServico == null || "".equals(idServico.trim())) {
            return "";
        }
        File arquivo = contexto.getDatabasePath(BANCO_ENTREGA);
        if (!arquivo.exists()) {
            return "";
        }
        String valor = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(arquivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT " + coluna + " FROM entrega WHERE idServico = ?", new String[]{idServico.trim()});
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                valor = cursor.getString(0).trim();
            }
        } catch (Exception e) {
            Log.d(TAG, "colunaEntrega " + coluna + " erro = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return valor;
    }

    // ---------------------------------------------------------------- aparelho

    /** true quando a localização precisa (GPS) foi concedida; os rastreadores usam o GPS. */
    public static boolean checkPermissionsLocation(Context contexto) {
        return ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * true quando o Google Play services está disponível e atualizado no aparelho. Sem a
     * meta-data com.google.android.gms.version no manifesto a biblioteca lança
     * IllegalStateException; isso também conta como indisponível, e quem chama usa o GPS simples.
     */
    public static boolean checkPlayServices(Context contexto) {
        int resultado;
        try {
            resultado = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(contexto);
        } catch (IllegalStateException e) {
            Log.i(TAG, "checkPlayServices " + e.getMessage());
            return false;
        }
        if (resultado != ConnectionResult.SUCCESS) {
            Log.i(TAG, "checkPlayServices indisponível, código " + resultado);
            return false;
        }
        return true;
    }

    /**
     * true somente quando uma rede móvel ou Wi-Fi está conectada (mesma regra de
     * CheckPermission.checkConnectionAvailable); qualquer erro dá false.
     */
    public static boolean connectionAvailable(Context contexto) {
        try {
            ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo movel = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (movel != null && movel.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Id de canal de notificação: 6 caracteres entre A–Z e 0–9, como em
     * ConfigSomNotificaoActivity.geraStringRandom.
     */
    public static String geraStringRandom() {
        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- imagem

    /**
     * Lê a foto reduzida pelo Compressor, com alvo 612x816 (a medida das outras telas), e a
     * devolve como Bitmap já girado conforme o EXIF; null se o arquivo não pode ser lido. A
     * redução é a amostragem do Compressor (divide por potências de 2 enquanto a imagem continua
     * maior que o dobro do alvo), não um redimensionamento exato.
     *
     * O Compressor só usa o Context para achar a pasta de cache onde grava arquivos;
     * compressToBitmap não grava nada, então a pasta informada é a da própria foto.
     */
    public Bitmap compressImage(final File imagem) {
        try {
            Context semArquivos = new ContextWrapper(null) {
                @Override
                public File getCacheDir() {
                    return imagem.getAbsoluteFile().getParentFile();
                }
            };
            return new Compressor(semArquivos)
                    .setMaxWidth(612)
                    .setMaxHeight(816)
                    .compressToBitmap(imagem);
        } catch (IOException e) {
            Log.i(TAG, "compressImage " + e.getMessage());
        } catch (RuntimeException e) {
            Log.i(TAG, "compressImage " + e.getMessage());
        }
        return null;
    }
}
