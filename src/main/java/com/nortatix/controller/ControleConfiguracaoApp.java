/*
 * Pulls configuration for the delivery app from the server and stores it in local preferences. It
 * then uses that configuration to decide whether a professional's "cheguei" or "finalizar" action
 * at an address is accepted, based on GPS distance. buscarConfigAppServidor posts a request and
 * hands the body to salvarConfiguracoesApp, which writes every known setting to the
 * SharedPreferences wrapper. testarConfiguracaoComLocalizacaoUsuario later reads those settings,
 * the stored current position and any release written by servicoLiberarApp, and measures distance
 * with the flat-earth helpers. Out-of-radius attempts go to LogLocation and BancoEntrega. The
 * preferences store is the only state these methods share, so the check acts on whatever
 * configuration was saved last.
 */
package com.nortatix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.dao.BancoEntrega;
import com.nortatix.dao.DataHora;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.LogLocation;
import com.nortatix.util.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the context; each method builds its own SharedPreferences, database or
 * helper objects, so instances are cheap and can be created per call.
 */
public class ControleConfiguracaoApp {

    /**
     * Used to open preferences, the local SQLite database and the DAO helpers; nothing here checks
     * it for null.
     */
    Context contexto;

    public ControleConfiguracaoApp(Context contexto) {
        this.contexto = contexto;
    }
    
    // metodo usado para salvar no celular os dados do servidor
    public boolean salvarConfiguracoesApp(String texto) throws JSONException{
        
        Log.d("cf", "metodo salvarConfiguraçoes texto = " + texto);
       // informação de configuração conocidas
       String aux= "" ,  permite =  "" , raio =  "", cheguei= "",  finalizar = "" , msgOS = "" , ativado = "";
       // Defaults are empty except raioChegadaPonto ("0") and tempoVerificarProfSaiuRota ("5"); a
       // key missing from the response keeps its default, and that default is still written below,
       // overwriting any older stored value.
       String tempoNotificar= "", chequeiAutomatico= "", tempoNotificarChegou= "";
        String tempoNotificarChegouProf = "";
        String tempoNotificarChegouProfMsg = "";
        String confirmarProfissional = "", msgProfissional = "";
        String raioChegadaPonto = "0";
        String ativaMonitoramentoRota = "";
        String metros = ""; 
        String notificarProfissionalSaindoRota = ""; 
        String mensagemExibidaProfissionalRota = "";
        String ativaNotificacaoCentral = ""; 
        String msgCentral = ""; 
        String tempoVerificarProfSaiuRota = "5"; 
       
        // An empty response skips parsing but still falls through to the writes, so every setting
        // is reset to the defaults above.
        if(!"".equals(texto)){
            Log.d("cf", "texto = "+ texto);
           
            JSONObject json = null;
            try {
                json = new JSONObject(texto);
            } catch (JSONException ex) {
                Log.d("cf", "erro = "+ ex);
                Logger.getLogger(ControleConfiguracaoApp.class.getName()).log(Level.SEVERE, null, ex);
                // Malformed JSON returns before any write, so the previously stored configuration
                // stays untouched, unlike the empty-string case.
                return true;
            }
            Log.d("cf", " tamanho = " + json.length());

            // capturar todos os campos do retorno
            if(json.has("raio")){
            // On Android, getString coerces numbers and booleans to text, so a server value of 150
            // is stored as "150".
            raio =  json.getString("raio");
            }
            if(json.has("aux")){
            aux =  json.getString("aux");
            }
            if(json.has("ativado")){
            ativado =  json.getString("ativado");
            }
            if(json.has("permite")){
                permite =  json.getString("permite");
            }
            if(json.has("cheguei")){
                cheguei =  json.getString("cheguei");
            }
            if(json.has("finalizar")){
                finalizar =  json.getString("finalizar");
            }
            if(json.has("msgOS")){
                msgOS =  json.getString("msgOS");
            }
            if(json.has("tempoNotificar")){
                tempoNotificar =  json.getString("tempoNotificar");
            }
            if(json.has("tempoNotificarChegou")){
                tempoNotificarChegou =  json.getString("tempoNotificarChegou");
            }
            if(json.has("tempoNotificarChegouProf")){
                tempoNotificarChegouProf =  json.getString("tempoNotificarChegouProf");
            }
            if(json.has("tempoNotificarChegouProfMsg")){
                tempoNotificarChegouProfMsg =  json.getString("tempoNotificarChegouProfMsg");
            }
            if(json.has("chequeiAutomatico")){
                chequeiAutomatico =  json.getString("chequeiAutomatico");
            }
            if(json.has("raioChegadaPonto")){
                raioChegadaPonto =  json.getString("raioChegadaPonto");
            }
            if(json.has("confirmarProfissional")){
                confirmarProfissional =  json.getString("confirmarProfissional");
            }
            // The key is spelled "msgProfissinal" both here and in the preference written below;
            // the server and any reader must use this exact spelling.
            if(json.has("msgProfissinal")){
                msgProfissional =  json.getString("msgProfissinal");
            }
            // From here on, short server keys are mapped onto the longer local variables, which
            // are then saved under descriptive preference names.
            if(json.has("MR")){
                ativaMonitoramentoRota =  json.getString("MR");
            }
            if(json.has("M")){
                metros =  json.getString("M");
            }
            if(json.has("NPR")){
                notificarProfissionalSaindoRota =  json.getString("NPR");
            }
            if(json.has("MSGPROF")){
                mensagemExibidaProfissionalRota =  json.getString("MSGPROF");
            }
            if(json.has("NCR")){
                ativaNotificacaoCentral =  json.getString("NCR");
            }
            if(json.has("MSGCENT")){
                msgCentral =  json.getString("MSGCENT");
            }
            if(json.has("TVPSR")){
                tempoVerificarProfSaiuRota =  json.getString("TVPSR");
            }

            Log.d("cf", "aux = "+aux +   " raio = " + raio+ " permite = "+ cheguei  + " finalizar= " + finalizar + " msg= " + msgOS + " tn= " + tempoNotificar );
            Log.d("cf", "ativado = "+ ativado );
        }

        // gravar no preferencias
        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        Log.d("cf", "ativado 2 = "+ ativado );
        // These preference names form the contract with the readers: configPermite, configRaio,
        // configCheguei, configFinalizar and configAtivado are read back by
        // testarConfiguracaoComLocalizacaoUsuario in this class.
        sharedPreferences.GravaPreferenciasImeiCelular("configAux", aux);
        sharedPreferences.GravaPreferenciasImeiCelular("configPermite", permite);
        sharedPreferences.GravaPreferenciasImeiCelular("configAtivado", ativado);
        sharedPreferences.GravaPreferenciasImeiCelular("configRaio", raio);
        sharedPreferences.GravaPreferenciasImeiCelular("configCheguei", cheguei);
        sharedPreferences.GravaPreferenciasImeiCelular("configFinalizar", finalizar);
        sharedPreferences.GravaPreferenciasImeiCelular("configMsgOS", msgOS);
        sharedPreferences.GravaPreferenciasImeiCelular("configTempoNotificar", tempoNotificar);
        sharedPreferences.GravaPreferenciasImeiCelular("tempoNotificarChegou", tempoNotificarChegou);
        sharedPreferences.GravaPreferenciasImeiCelular("tempoNotificarChegouProf", tempoNotificarChegouProf);
        sharedPreferences.GravaPreferenciasImeiCelular("tempoNotificarChegouProfMsg", tempoNotificarChegouProfMsg);
        sharedPreferences.GravaPreferenciasImeiCelular("chequeiAutomatico", chequeiAutomatico);
        sharedPreferences.GravaPreferenciasImeiCelular("raioChegadaPonto", raioChegadaPonto);
        sharedPreferences.GravaPreferenciasImeiCelular("confirmarProfissional", confirmarProfissional);
        sharedPreferences.GravaPreferenciasImeiCelular("msgProfissinal", msgProfissional);
        sharedPreferences.GravaPreferenciasImeiCelular("ativaMonitoramentoRota", ativaMonitoramentoRota);
        sharedPreferences.GravaPreferenciasImeiCelular("metros", metros);
        sharedPreferences.GravaPreferenciasImeiCelular("notificarProfissionalSaindoRota", notificarProfissionalSaindoRota);
        sharedPreferences.GravaPreferenciasImeiCelular("mensagemExibidaProfissionalRota", mensagemExibidaProfissionalRota);
        // This key contains accented characters, and any reader must match them exactly or it gets
        // a different entry.
        sharedPreferences.GravaPreferenciasImeiCelular("ativaNotificaçãoCentralProfissionalSaindoRota", ativaNotificacaoCentral);
        sharedPreferences.GravaPreferenciasImeiCelular("mensagemEnviadaCentralProfissionalSaindoRota", msgCentral);
        sharedPreferences.GravaPreferenciasImeiCelular("tempoVerificarProfSaiuRota", tempoVerificarProfSaiuRota);

        // Both a completed save and the malformed-JSON early return give true, so callers cannot
        // tell the two apart.
        return true;
    }

    // método utilizado para testar configração e a localização do usuário.
    public String[] testarConfiguracaoComLocalizacaoUsuario (String idEndereco,String idServico, String identificador){
        
        // na posição o, é o retorno para o app
        // na posição 1 é o retorno para a central
        // 2 = S liberado, N não liberado, Not liberado mas fora do raio
        String[] ret = new String[]{"", "Favor tentar novamente, favor verificar seu gps", "S" , "0.0" , "0.0" , "Ponto : "+ 0 , "" };
        
        //recuperar a la lo atual do profissional
        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        // Result slots beyond those described above: 3 is the measured distance, 4 the allowed
        // radius, 5 the point label and 6 diagnostic text. Status starts as "S", so every path
        // that returns without filling slot 2 accepts the action.
        double la = 0, lo = 0;
        String laloString[] = new String[2];  
        laloString[0] = sharedPreferences.RecuperaPreferencias("latAtual");
        laloString[1] = sharedPreferences.RecuperaPreferencias("logAtual");
        Log.i("cf"," laloString ** "+laloString[0] + ", "+ laloString[1]);
        // An empty stored value becomes 0. A non-numeric one makes parseDouble throw
        // NumberFormatException, which this method does not catch.
        la = !"".equals(laloString[0]) ? Double.parseDouble(laloString[0]) : 0;
        lo = !"".equals(laloString[1]) ? Double.parseDouble(laloString[1]) : 0;
        Log.i("cf"," lalo double "+la + ", "+ lo);

        // resgatar a la lo do endereço
        // resgatar a la lo do profissional
        // resgatar o raio da configuração, ou o padrão
        // definir o raio
        String permite =  sharedPreferences.RecuperaPreferencias("configPermite");
        String raio =  sharedPreferences.RecuperaPreferencias("configRaio");
        String cheguei = sharedPreferences.RecuperaPreferencias("configCheguei");
        String finalizar = sharedPreferences.RecuperaPreferencias("configFinalizar");
        String ativado = sharedPreferences.RecuperaPreferencias("configAtivado");

        // definir mensagem a ser enviada
        String mensagemOS = "";

        // testar se o recurso está ativo
        if("S".equals(ativado)){
            Log.i("cf"," entrou configAtivado = " + ativado);
        } else{
            Log.i("cf","nao entrou configAtivado = " + ativado);
            // When configAtivado is anything but "S", including the empty default, the defaults
            // are returned and no distance is measured.
            return ret;
        }

        // A latitude of exactly 0 is treated as "no GPS fix yet" and rejects the action with
        // status "N"; the longitude is not checked.
        if(la == 0){
            Log.i("cf","não pegou la  = " + la);
            ret[1] = "GPS desatualizado";
            ret[2] = "N";
            ret[0] = "Aguarde o GPS, tente novamente em instantes";
            return ret;
        }else{
            Log.i("cf"," pegou la  = " + la);}

            if("S".equals(ativado)){
            Log.i("cf","configAtivado = " + ativado);
            Log.i("cf","configCheguei = " + cheguei);
            Log.i("cf","configPermite =  "+ permite);
             // verificando se o pofissional tem autorizacao 
                if("S".equals(permite)){
                    // With "S" the professional may act anywhere: no distance is measured, and the
                    // result keeps status "S" and an empty slot 0.
                    Log.i("cf","permite não precisa fazer nada");
                }else{
                    // servicoLiberarApp stores each released address under a preference named by
                    // the address id, with the service id as its value. When that value equals
                    // idServico, the radius test is skipped.
                    Log.i("cf","testar se foi liberado pelo painel idS= " + idServico + " idE= " + idEndereco);
                    // testar se o id do servico foi adicionado para lobernar o recurso
                    String gponto = sharedPreferences.RecuperaPreferencias(idEndereco);
                    // se o conteudo for igual q o idServico não precisa fazer nada.
                    if((!gponto.equals(idServico))){
                        Log.d("cf","não foi liberado");
                        // bunscando o ponto no banco de dados de end
                        Log.i("cf","não permite, buscar la e lo endereço");
                        BancoEndereco bancoEndereco = new BancoEndereco(contexto);
                       // buscando a location do end.
                        ServicoEnderecoXml end = bancoEndereco.buscarEnderecoPeloId(idEndereco);
                        // The address row supplies the latitude, longitude and point label used
                        // for the distance and the messages below.
                        Log.i("cf","ponto = " + end.getPonto());

                        double distancia = 0;
                        double raioPermitido = 0.0;

                        // recestant la lo do profissional
                        String laProf =  sharedPreferences.RecuperaPreferencias("latAtual");
                        // The same position read at the start is passed as text, so the distance
                        // helper parses it again, turning an empty value into 0.
                        String loProf =  sharedPreferences.RecuperaPreferencias("logAtual");

                        // recuperar lat lo do end. e lat lo do profissional e ver a distancia.
                        distancia = distanciaEntreProfEnderecoReceblaloProf(laProf, loProf, end.getLa(), end.getLo());
                             // definir o raio.
                        Log.i("cf","distancia = " + distancia + " configRaio = "+ raio );
                        // The radius is in metres: "150" allows 150 m, and an empty setting allows
                        // 10000 m. The test below is radius >= distance, so a distance of exactly
                        // 150 still counts as inside, while 150.4 is outside.
                        raioPermitido = !"".equals(raio) ? Double.parseDouble(raio) : 10000;
                        Log.i("cf","raio permitido = " + raioPermitido);

                        //10000 obtem o raio em metros.
                        // recuperar a hora atual
                        DataHora dataHora = new DataHora(contexto);
                        String horaAtual = dataHora.retornaHoraAtual();

                        // Slot 6 is filled before the mode branches, so the diagnostic text is
                        // present whether the result ends up inside or outside the radius.
                        ret[6] = ret[6] + " Lat end: "+end.getLa()+" Long end: "+end.getLo()+" idEndereco: "+idEndereco+" idServico: "+idServico+" distancia: "+distancia
                                +" raioPermitido: "+raioPermitido+" identificador:"+identificador+" lat prof: "+laProf+" long prof: "+loProf;

                        // "N" blocks an out-of-radius attempt with status "N". The LogLocation
                        // entry is saved before slot 0 gets its message, so the logged array still
                        // has an empty slot 0.
                        if("N".equals(permite)){
                            Log.i("cf","raio permitido = " + raioPermitido);
                            if(!(raioPermitido >= distancia)){ // fora do raio permitido não aceitar 
                                Log.i("cf","fora do raio permitido ");
                                ret[1] = "Fora do raio permitido" ;
                                ret[2] = "N" ;
                                ret[3] = String.valueOf(distancia);
                                ret[4] = String.valueOf(raioPermitido);
                                ret[5] = end.getPonto();
                                // salvar no log informando que chegou no ponto fora do raio.
                                LogLocation log = new LogLocation(contexto);
                                log.salvaLogLocalizao(idServico, idEndereco, end.getLa(), end.getLo(), ret);
                          
                                // Only the identifiers "cheguei" and "finalizar" produce a user
                                // message and a mensagemOS. Any other value leaves both empty, so
                                // nothing is written to BancoEntrega.
                                if("cheguei".equals(identificador)){
                                    ret[0] = cheguei ;
                                    mensagemOS = "Ponto "+end.getPonto()+" Tentou chegar "+ horaAtual+"  "+la+","+lo;
                                }
                                if("finalizar".equals(identificador)){
                                    ret[0] = finalizar ;
                                    mensagemOS = "Ponto "+end.getPonto()+" Tentou finalizar "+ horaAtual+"  "+la+","+lo;
                                }
                            }else{
                                
                                Log.i("cf","está dentro do raio permitido ");
                                ret[1] = "Dentro do raio permitido";
                            }
                        } // verificar quando não liberou aplicar o bloquei
                        
                        // SM aceita porem notificar
                        if("SM".equals(permite)){ //aqui é para já notificar, porem já deixar aceitar 
                            Log.i("cf","SM - somente notificar, mas permitir ");
                            Log.i("cf","raio permitido = " + raioPermitido);
                            if(!(raioPermitido >= distancia)){ // significa que está fora do raio de chegada
                                Log.i("cf","fora do raio permitido");
                                ret[1] = "Fora do raio permitido" ;
                                ret[2] = "Not" ;
                                ret[3] = String.valueOf(distancia);
                                ret[4] = String.valueOf(raioPermitido);
                                ret[5] = end.getPonto();
                                
                                if("cheguei".equals(identificador)){
                                ret[0] = cheguei;
                                mensagemOS = "Ponto "+end.getPonto()+" Chegou fora do raio as "+ horaAtual+"  "+la+","+lo;
                                }
                                if("finalizar".equals(identificador)){
                                    ret[0] = finalizar ;
                                    mensagemOS = "Ponto "+end.getPonto()+" Finalizou fora do raio as "+ horaAtual+"  "+la+","+lo;
                                }
                            }else{
                                Log.i("cf","está dentro do raio permitido ");
                                ret[1] = "Dentro do raio permitido";
                            }
                        }
                    }else{
                        Log.d("cf","foi liberado");
                    }
                    
                }
            } else{
               Log.i("cf","configAtivado =  " + ativado);
            }

        // mensagemOS is non-empty only after an out-of-radius "cheguei" or "finalizar" under "N"
        // or "SM". It embeds the coordinates parsed at the start of the method.
        Log.i("cf","mensagem OS =  "+mensagemOS);

        if(!"".equals(mensagemOS)){
            Log.i("cf", "salvar mensagemOS banco entrega coluna tentouChegarFinalizar "); 
            BancoEntrega bancoEntrega = new BancoEntrega(contexto);
            // The attempt is recorded against idServico, so a later attempt on the same service
            // passes a new message for it.
            bancoEntrega.atualizartentouChegarFinalizar(mensagemOS, idServico); 
        }
        
       // The array is returned in every case; callers read slot 2 for the decision and slots 0 and
       // 1 for the texts to show and to send.
       return ret; // caso não libere retornará a mensagem que deve ser enviado
   }
    
    // distancia entre o profissional e o endereço
    public double distanciaEntreProfEndereco(String latEndereco, String logEndereco){
            // cacular a distancias dos dois pontos
               
        //recuperar a la lo atual do profissional
        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        // Same calculation as distanciaEntreProfEnderecoReceblaloProf, except that the
        // professional's position comes from the stored latAtual and logAtual.
        double la = 0, lo = 0;
        String laloString[] = new String[2];
        laloString[0] = sharedPreferences.RecuperaPreferencias("latAtual");
        laloString[1] = sharedPreferences.RecuperaPreferencias("logAtual");
        
        Log.i("cf"," laloString "+laloString[0] + ", "+ laloString[1]);
        Log.i("LocationGoogleGPS"," laloString "+laloString[0] + ", "+ laloString[1]);
        
        double distancia=0;
        try{
            // Empty stored coordinates become 0. A NumberFormatException from any of the four
            // parses is caught, and the method then returns 0 metres.
            la = !"".equals(laloString[0]) ? Double.parseDouble(laloString[0]) : 0;
            lo = !"".equals(laloString[1]) ? Double.parseDouble(laloString[1]) : 0;
            Log.i("cf"," lalo double "+la + ", "+ lo);
            
            double x_km, y_km;
            double constante;

            Log.i("msg", "calcular a distancia");

            double la2 = Double.parseDouble(latEndereco); // latitude
            double lo2 = Double.parseDouble(logEndereco); //longetude
            Log.i("msg", "la,lo "+la+","+lo);
            Log.i("msg", "end "+latEndereco+","+logEndereco);
            
            // Example for longitude: at latitude -23.5, cos is about 0.917, so a 0.001 degree
            // longitude difference becomes 0.000917 degrees, or about 0.000917 * 111.32 * 1000 =
            // 102 m.
            x_km = (lo2-lo) * Math.cos(Math.toRadians((la+la2)/2));
            y_km = la2-la;
            double soma_catetos = x_km*x_km+y_km*y_km;
            Log.d("msg","calcular a distancia soma catetos = " + soma_catetos);
            
            // The hypotenuse is still in degrees at this point; the scaling below converts it.
            distancia = Math.sqrt(soma_catetos);
            Log.d("msg","calcular a distancia soma catetos = " + distancia);

            // fator para converter a diferenca em graus para km
            constante = 111.32;
            // The longitude difference is scaled by the cosine of the mean latitude, and the flat
            // distance in degrees is multiplied by 111.32 to give km, then by 1000 to give metres.
            // Example: a 0.001 degree difference in latitude gives 0.001 * 111.32 * 1000 = 111.32 m.
            Log.d("msg", "constante = " + constante);
            distancia = distancia * constante;
            Log.d("msg", " distancia km  = " + distancia);
            distancia = distancia * 1000;
            Log.d("msg", " distancia mt  = " + distancia);
        } catch(NumberFormatException n){
            Log.e("msg"," não é um número");
        }
            // Because distancia starts at 0, any parse failure yields 0, which a radius test of
            // radius >= distance treats as inside.
            return distancia;
        }
    
    // distancia entre o profissional e o endereço
    public double distanciaEntreProfEnderecoReceblaloProf(String latProf, String logProf, String latEndereco, String logEndereco){
            // cacular a distancias dos dois pontos
               
        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        double la = 0, lo = 0;
        Log.i("cf"," laloString "+latProf + ", "+ logProf);
        
        double distancia=0;
        try{
            // An empty professional coordinate becomes 0, which places that point on the equator
            // or the prime meridian and usually gives a very large distance.
            la = !"".equals(latProf) ? Double.parseDouble(latProf) : 0;
            lo = !"".equals(logProf) ? Double.parseDouble(logProf) : 0;
            Log.i("cf"," lalo double "+la + ", "+ lo);
            
            double x_km, y_km;
            double constante;

            Log.i("msg", "calcular a distancia");

            double la2 = Double.parseDouble(latEndereco); // latitude
            double lo2 = Double.parseDouble(logEndereco); //longetude
            Log.i("msg", "la,lo "+la+","+lo);
            Log.i("msg", "end "+latEndereco+","+logEndereco);
            
            // Same equirectangular approximation as distanciaEntreProfEndereco: the longitude
            // difference is scaled by the cosine of the mean latitude, the hypotenuse is taken in
            // degrees, and then it is scaled to metres.
            x_km = (lo2-lo) * Math.cos(Math.toRadians((la+la2)/2));
            y_km = la2-la;
            double soma_catetos = x_km*x_km+y_km*y_km;
            Log.d("msg","calcular a distancia soma catetos = " + soma_catetos);
            
            distancia = Math.sqrt(soma_catetos);
            Log.d("msg","calcular a distancia soma catetos = " + distancia);
            // fator para converter a diferenca em graus para km
            constante = 111.32;
            Log.d("msg", "constante = " + constante);
            distancia = distancia * constante;
            Log.d("msg", " distancia km  = " + distancia);
            distancia = distancia * 1000;
            Log.d("msg", " distancia mt  = " + distancia);
        } catch(NumberFormatException n){
            Log.e("msg"," não é um número");
        }
            // A NumberFormatException, for example from a non-numeric address coordinate, leaves
            // 0. testarConfiguracaoComLocalizacaoUsuario then reports the action as inside the
            // radius.
            return distancia;
        }
    
    /**
     * Expects JSON with "idServico" and an "enderecos" array. Each address id in the array becomes
     * a preference holding idServico, which the location check compares to release that address. A
     * later release for the same address overwrites the earlier one.
     */
    public boolean servicoLiberarApp(String texto) throws JSONException{
        
        Log.d("msg", "metodo servicoLiberarApp");
            JSONObject json = null;
            try {
                json = new JSONObject(texto);
            } catch (JSONException ex) {
                Logger.getLogger(ControleConfiguracaoApp.class.getName()).log(Level.SEVERE, null, ex);
            }
            String idServico =  json.getString("idServico");
            String enderecos =  json.getString("enderecos");
        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        // The array is fetched again on each pass. Each element is read with getString, so a
        // numeric id is stored under its text form.
        for(int i = 0; i < json.getJSONArray("enderecos").length(); i++ ){
            // gravar no preferencias idServico
            sharedPreferences.GravaPreferenciasImeiCelular(json.getJSONArray("enderecos").getString(i) , idServico);
        }
        
        // Returns true once every address has been written; errors from reading the fields
        // propagate as JSONException.
        return true;
    }
    
    // verificando se teve alguma config a ser atualizada no app
    public boolean buscarConfigAppServidor(){
        // Only an exception from the request or the save makes this false. A non-JSON body still
        // returns true, because salvarConfiguracoesApp swallows parse errors.
        boolean ok = true;
        //buscando algum msgConfigApp
        Log.d("cf", "buscar msgConfigApp");
        String url = new Url().getConfigApp(); // url da minha classe de configuracao
        // The list mirrors the form field only for the log line; the FormBody is what is actually
        // posted.
        List<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();
        parametros.add(new BasicNameValuePair("msgConfigApp", "S"));
        FormBody requestBody = new FormBody.Builder()
                    .add("msgConfigApp", "S")
                    .build();
        
        Log.d("cf", "ControleConfiguracaoApp url = " + url + parametros.toString());
        //conexão http
        try {
            String resposta =  ConexaoOkHttpClient.executaHttpPost(url, requestBody);
            String concatena = resposta.toString();
            Log.i("cf", "resposta = " + concatena);
            // The whole body is handed over, so an empty body resets the stored configuration to
            // defaults, and a non-JSON body leaves it unchanged.
            salvarConfiguracoesApp(concatena);
        }catch(Exception e){
            ok = false;
            Log.i("cf", "erro = " + e);
        }
        return ok;
    }
    
    // buscando o codigo do profissional no servidor
    public boolean buscarCodigoProfissional(){
        // Returns false only if the request throws; an empty response still returns true but
        // stores nothing.
        boolean ok = true;
        Log.d("cf", "buscar codigoProfissional");

        // Null when the motoboy table has no rows, and "0" when reading the database fails.
        String idMotoboy = buscarIdMotoboyBanco();
        
        String url = new Url().getConfigApp(); // url da minha classe de configuracao
        List<BasicNameValuePair> parametros = new ArrayList<BasicNameValuePair>();
        parametros.add(new BasicNameValuePair("codigoProfissional", "S"));
        parametros.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        // OkHttp's FormBody.Builder.add does not accept null, so a missing id is sent as an empty
        // string.
        FormBody requestBody = new FormBody.Builder()
                    .add("codigoProfissional", "S")
                    .add("idMotoboy", idMotoboy != null ? idMotoboy : "")
                    .build();
        
        Log.d("cf", "url = " + url + parametros.toString());
        //conexão http
        try {
            String resposta =  ConexaoOkHttpClient.executaHttpPost(url, requestBody);
            String concatena = resposta.toString();
            Log.i("cf", "resposta = " + concatena);
            // salvar no preferencias o codigo profissional
            String codigo = concatena.trim();
            if(!"".equals(codigo)){
                Log.i("cf", "resposta diferente de vazio = " + codigo);
                if(codigo != null){
                    Log.i("cf", "resposta diferente de null = " + codigo);
                    SharedPreferences sharedPreferences = new SharedPreferences(contexto);
                    sharedPreferences.GravaPreferenciasImeiCelular("codigoProfissional", codigo);
                    Log.i("cf", "gravou codigo profissional " + codigo);
                }
            }
            
        }catch(Exception e){
            ok = false;
            Log.i("cf", "erro = " + e);
        }
        return ok;
    }
     
    // recuperar o id do profissional gravado no banco local
    public String buscarIdMotoboyBanco(){
         // Stays null when the query returns no rows.
         String idprofissinal = null;
         try{
            // openOrCreateDatabase creates an empty file if none exists. The query then fails on
            // the missing table and the catch returns "0".
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);
            Cursor cursor = banco.rawQuery("SELECT * FROM motoboy ", null);

            // Every row is visited and each overwrites the variable, so with several rows the id
            // of the last one is returned.
            while (cursor.moveToNext()) {
                idprofissinal = cursor.getString(cursor.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + idprofissinal);
            }
            banco.close();

        }catch(Exception e){
            // Any failure, such as a missing table or a missing "id" column, is reported as "0"
            // instead of null, and the database is left open.
            idprofissinal = "0";
        }
        
        return idprofissinal;
        
    }
    
}
